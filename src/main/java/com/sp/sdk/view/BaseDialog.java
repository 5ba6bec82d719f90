/*
 * Dialog base class that, in onCreate, hides the title, runs four subclass hooks in a fixed order
 * to build content, then sizes and places a transparent window. The window fills the screen
 * metrics when match-parent is set. Otherwise its size depends on orientation and screen-size
 * thresholds, scaled by mScale. Touches outside never dismiss it.
 */
package com.sp.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.ResourceUtil;

/**
 * 
 * Dialog基类
 * 
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
	private float mScale;
	private int gravity_direction = Gravity.CENTER;
	private boolean mMatchParent;

	public BaseDialog(Context context, float scale) {
		super(context, ResourceUtil.getStyleId(context, "sp_DialogStyle"));
		mScale = scale;
	}
	
	public BaseDialog(Context context, float scale, int gravity) {
		super(context, ResourceUtil.getStyleId(context, "sp_DialogStyle"));
		mScale = scale;
		gravity_direction = gravity;
	}
	
	/**
	 * The theme string must parse as a decimal integer resource id, or Integer.parseInt throws
	 * NumberFormatException.
	 */
	public BaseDialog(Context context, float scale,String dialogTheme) {
		super(context, Integer.parseInt(dialogTheme));
		mScale = scale;
	}
	
	/**
	 * mScale stays 0 here, and the match-parent path that uses the full metrics never reads it.
	 */
	public BaseDialog(Context context, boolean isMatchParent) {
		super(context, ResourceUtil.getStyleId(context, "sp_DialogStyle"));
		mMatchParent = isMatchParent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and initView, since a window feature can only be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initView();
		// 设置背景全透明
		Window mWindow = getWindow();
		mWindow.setBackgroundDrawableResource(android.R.color.transparent);
		// 获取和mWindow有关的属性
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		
		if(mMatchParent) {
			lp.width = CommonUtil.getWidthMetrics(getContext());
			lp.height = CommonUtil.getHeightMetrics(getContext());
		} else {
			if (CommonUtil.getScreenDirection(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
				// 竖屏
				int display_width = CommonUtil.getScreenWidth(getContext());
				// Example: scale 1.0 and width 720 or more give lp.width = dip2px(420); if that is
				// 840, the height below becomes 840 × 16/15 = 896.
				if(display_width >= 720) {
					lp.width = CommonUtil.dip2px(getContext(), 420 * mScale);
				} else if(display_width >= 480) {
					lp.width = CommonUtil.dip2px(getContext(), 380 * mScale);
				} else {
					// Below 480 the width is nine tenths of the width metrics and ignores mScale.
					lp.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
				}
				lp.height = (int) (lp.width * (16f/15) * mScale);
			} else {
				// 横屏
				int display_height = CommonUtil.getScreenHeight(getContext());
				if(display_height >= 720) {
					lp.height = CommonUtil.dip2px(getContext(), 420 * mScale);
				} else if(display_height >= 480) {
					lp.height = CommonUtil.dip2px(getContext(), 380 * mScale);
				} else {
					lp.height = (int) (CommonUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
				}
				// The landscape width is always nine sixteenths of the width metrics, whichever
				// height branch ran and whatever the scale.
				lp.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 16;
			}
		}
		lp.gravity = gravity_direction;
		mWindow.setAttributes(lp);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Hooks run in this order, so views can only be looked up after loadLayout sets the content.
	 */
	private void initView() {
		loadLayout();
		findViewById();
		processLogic();
		setListener();
	}

	public void setContentView(String layoutName) {
		super.setContentView(ResourceUtil.getLayoutId(getContext(), layoutName));
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	public View findViewById(String id) {
		return super.findViewById(ResourceUtil.getId(getContext(), id));
	}

	protected abstract void loadLayout();

	protected abstract void findViewById();

	protected abstract void processLogic();

	protected abstract void setListener();

}
