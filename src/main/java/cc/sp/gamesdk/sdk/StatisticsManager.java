/*
 * Stores the user's source channel and ad data in preferences through the instance setters. The
 * static getters read them back and fall back to AppUtil.getMetaValue with the same key when the
 * stored value is missing or empty.
 */
package cc.sp.gamesdk.sdk;

import android.content.Context;

import cc.sp.gamesdk.http.utils.AppUtil;
import cc.sp.gamesdk.util.SharedPreferenceUtil;

/**
 * 用户统计来源数据管理
 */
public class StatisticsManager {
	
	private static StatisticsManager statisticsManager;
	
	public static StatisticsManager getInstance(){
		// The second null check inside the class lock stops two threads that both passed the first
		// check from each creating an instance.
		if(statisticsManager == null){
			synchronized (StatisticsManager.class) {
				if(statisticsManager == null)
					statisticsManager = new StatisticsManager();
			}
		}
		return statisticsManager;
	}
	
	/**
	 * 设置用户渠道数据
	 * @param context
	 * @param referer
	 */
	public void setReferer(Context context, String referer){
		SharedPreferenceUtil.savePreference(context, "channel", referer);
	}
	
	/**
	 * 获取用户渠道
	 * @param context
	 * @return
	 */
	public static String getReferer(Context context){
		String value = (String) SharedPreferenceUtil.getPreference(context, "channel", "");
		// An empty stored string counts as unset; for example, after setReferer(ctx, "")
		// getReferer returns AppUtil.getMetaValue(ctx, "channel").
		if(value == null || value.equals(""))
			value = AppUtil.getMetaValue(context, "channel");
		
		return value;
	}
	
	/**
	 * 设置广告数据
	 * @param context
	 * @param param
	 */
	public void setAdParam(Context context, String param){
		SharedPreferenceUtil.savePreference(context, "ad_param", param);
	}
	
	/**
	 * 获取广告数据
	 * @param context
	 * @return
	 */
	public static String getAdParam(Context context){
		String value = (String) SharedPreferenceUtil.getPreference(context, "ad_param", "");
		// Same fallback as getReferer, using the ad_param key for both the preference and the meta
		// value.
		if(value == null || value.equals(""))
			value = AppUtil.getMetaValue(context, "ad_param");
		
		return value;
	}
	
}
