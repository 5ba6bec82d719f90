/*
 * Application subclass that starts the Tencent X5 web engine when the process starts and keeps
 * process-wide state in statics: the singleton, a current activity, a registry of open pages keyed
 * by name, and flags that the count getters turn into 1 or -1. getInstance returns null until
 * onCreate has run.
 */
package com.sp.sdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.sp.sdk.utils.StringUtils;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SPApplication extends cc.sp.gamesdk.GameAplication
{
	private int			 screenOrientation = -1;
	private static Activity			  act;
	private static SPApplication		  sdkApplication;
	/**
	 * Each key is the page name followed by the activity's toString, so a name can be found only
	 * by substring match.
	 */
	private static Map<String, Activity> pages		  = new HashMap<String,Activity>();
	public static Activity			  innerMainActivity;

	public static boolean isShowGiftMsg = false;
	public static boolean isShowMsgMsg = false;
	public static boolean isShowBonusMsg = false;
	@Override
	public void onCreate()
	{
		super.onCreate();

		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback()
		{

			@Override
			public void onViewInitFinished(boolean loaded)
			{
				// x5內核初始化完成的回调
				Log.d("app", " onViewInitFinished is " + loaded);
			}

			@Override
			public void onCoreInitFinished()
			{
			}
		};
		// x5内核初始化接口
		QbSdk.initX5Environment(getApplicationContext(), cb);
		sdkApplication = this;
	}

	public static SPApplication getInstance()
	{
		return sdkApplication;
	}

	public Activity getActivity()
	{
		return act;
	}

	public void setActivity(Activity ac)
	{
		act = ac;
	}

	public int getScreenOrientation()
	{
		return screenOrientation;
	}

	public void setScreenOrientation(int screenOrientation)
	{
		this.screenOrientation = screenOrientation;
	}

	public void putPage(String pageKey, Activity page)
	{
		if (StringUtils.isNull(pageKey))
		{
			return;
		}
		// Example: for name "pay" with an existing key "payX@1", the old activity is finished and
		// removed before the new one is stored; contains also matches any key that merely includes
		// the name.
		String key = pageKey + page.toString();
		for(String keys:pages.keySet())
			{
			if(keys.contains(pageKey))
				{
				removePage(keys);
				// Stops iterating right after the map changes, since continuing over keySet after
				// a removal would throw.
				break;
				}
			}
		pages.put(key, page);
		
	}

	public void removePage(String pageKey)
	{
		if (StringUtils.isNull(pageKey))
		{
			return;
		}
		Activity ac = pages.get(pageKey);
		if (ac != null)
			ac.finish();
			// Runs whether or not an activity was found, because the if above has no braces.
			pages.remove(pageKey);
	}
	public void removeAllPage()
	{	
		Iterator<String> it = pages.keySet().iterator();
		while(it.hasNext()) {
			String key = it.next();
			if (StringUtils.isNull(key))
			{
				return;
			}
			Activity ac = pages.get(key);
			if (ac != null)
			{
				ac.finish();
			}
				// Removal goes through the iterator so the loop can continue over the same map.
				it.remove();
	
	}
		
	}
	public static int getSmallGiftCount(){
		if(isShowGiftMsg){
			return 1;
		}
		return -1;
	}
	public static int getSmallMsgCount(){
		if(isShowMsgMsg){
			return 1;
		}
		return -1;
	}

	public static int getSmallBonusCount(){
		if(isShowBonusMsg){
			return 1;
		}
		return -1;
	}
}
