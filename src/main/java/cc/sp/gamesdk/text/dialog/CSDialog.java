/*
 * Builds a title-less dialog with a transparent background. onCreate sizes its window from the
 * screen orientation, the screen size and a scale factor, or from the full screen metrics when
 * match-parent mode is on. Subclasses fill four hooks that onCreate runs through initView in a
 * fixed order: load the layout, look up views, apply logic, then attach listeners. The dialog
 * itself is the click listener that subclasses attach to their views.
 */
package cc.sp.gamesdk.text.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.ResourceUtil;

public abstract class CSDialog extends Dialog implements android.view.View.OnClickListener {
	
	/**
	 * Multiplies the dip sizes. In portrait it counts twice: once in the width and again in the
	 * height ratio.
	 */
	private float mScale;
	private boolean mMatchParent;// 是否全屏
	/**
	 * Stays CENTER unless the gravity constructor is used.
	 */
	private int gravity_direction = Gravity.CENTER;

	public CSDialog(Context context, float scale) {
		super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
		this.mScale = scale;
	}
	
	public CSDialog(Context context, float scale,int Gravity_Direction) {
		super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
		this.mScale = scale;
		this.gravity_direction = Gravity_Direction;
	}
	
	public CSDialog(Context context, float scale, String style) {
		// The style string must hold a numeric theme id, or parseInt throws NumberFormatException.
		// Gravity stays CENTER here.
		super(context, Integer.parseInt(style));
		this.mScale = scale;
	}
	
	/**
	 * With matchParent false the dialog takes the scaled sizes in onCreate at scale 1.
	 */
	public CSDialog(Context context, boolean matchParent) {
		super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
		mMatchParent = matchParent;
		mScale = 1.0f;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Runs before initView sets any content, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initView();
		
		//设置背景透明
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams params = window.getAttributes(); 

		if (mMatchParent) {
			params.width = CommonUtil.getWidthMetrics(getContext());
			params.height = CommonUtil.getHeightMetrics(getContext());
		} else {
			int orientation = CommonUtil.getScreenDirection(getContext());
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				int width = CommonUtil.getScreenWidth(getContext());
				if (width >= 720) {
					params.width = CommonUtil.dip2px(getContext(), 420.0f * mScale);
					
				} else if (width >= 480) {
					params.width = CommonUtil.dip2px(getContext(), 380.0f * mScale);
					
				} else {
					// Narrow portrait screens use 90% of the width metric. Integer math multiplies
					// before dividing, so 400 gives 360, and the height below becomes 216 at scale
					// 1.
					params.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
				}
				// Height is 0.6 of the width times the scale again. So at scale 0.8 the first
				// branch asks for 336 dip wide, and the height is 0.48 of the resulting width.
				params.height = (int) (params.width * 0.6f * mScale);
				
			} else {

				int height = CommonUtil.getScreenHeight(getContext());
				if (height >= 720) {
					params.height = CommonUtil.dip2px(getContext(), 420.0f * mScale);
				} else if (height >= 480) {
					params.height = CommonUtil.dip2px(getContext(), 380.0f * mScale);
				} else {
					params.height = (int) (CommonUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
				}
				// Landscape width is half the width metric and ignores mScale. For example, 1920
				// gives 960.
				params.width = CommonUtil.getWidthMetrics(getContext())*8/16;
			}
		}

		// Gravity and size are written back in one setAttributes call, so both take effect
		// together.
		params.gravity = gravity_direction;
		window.setAttributes(params);
		// 设置点击周围区域不主动取消当前dialog
		this.setCanceledOnTouchOutside(false);
	}

	/**
	 * The order matters. findViewById needs the layout that loadLayout sets, and the subclasses'
	 * setListener uses fields filled by findViewById, which would still be null if the calls were
	 * swapped.
	 */
	private void initView() {
		loadLayout();
		findViewById();
		processLogic();
		setListener();
	}

	/**
	 * Resolves the layout by resource name at run time, then sets it like the int overload.
	 */
	public void setContentView(String layoutResFileName) {
		int resourceId = ResourceUtil.getLayoutId(getContext(), layoutResFileName);
		super.setContentView(resourceId);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	/**
	 * Resolves the id by name and returns whatever super.findViewById gives for it.
	 */
	public View findViewById(String id) {
		int resourceId = ResourceUtil.getId(getContext(), id);
		return super.findViewById(resourceId);
	}
	
	protected abstract void loadLayout();

	protected abstract void findViewById();

	protected abstract void processLogic();

	protected abstract void setListener();
}
