/*
 * Base screen for SDK activities. onCreate hides the title bar, registers the activity with
 * SDKManager, then runs the subclass hooks in a fixed order, so the layout exists before views are
 * looked up and listeners attached. onDestroy unregisters the activity. The String overloads turn
 * layout and view names into resource ids through ResourceUtil using mContext.
 */
package com.sp.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.sp.sdk.utils.ResourceUtil;
import com.sp.sdk.utils.SDKManager;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener
{
	protected Activity	  mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Must run before any content view is set, so it comes ahead of super.onCreate and the
		// layout hooks.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		SDKManager.addActivity(this);
		// Set before initView because the String overloads of setContentView and findViewById read
		// it.
		mContext = this;
		initView();
	}

	/**
	 * 初始化控件
	 * */
	private void initView()
	{
		getExtraParams();
		loadViewLayout();
		findViewById();
		setListener();
		processLogic();
	}

	/**
	 * 获取界面的额外参数
	 * */
	protected abstract void getExtraParams();

	/**
	 * 加载界面布局
	 * */
	protected abstract void loadViewLayout();
	
	public void setContentView(int layoutResID){
		super.setContentView(layoutResID);
	}
	
	public void setContentView(String layout){
		super.setContentView(ResourceUtil.getLayoutId(mContext, layout));
	}

	/**
	 * 获得控件的引用
	 * */
	protected abstract void findViewById();
	
	public View findViewById(int id){
		return super.findViewById(id);
	}
	
	public View findViewById(String id){
		return super.findViewById(ResourceUtil.getId(mContext, id));
	}
	
	/**
	 * 设置监听
	 * */
	protected abstract void setListener();

	/**
	 * 处理逻辑
	 * */
	protected abstract void processLogic();

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		SDKManager.removeActivity(this);
	}
}
