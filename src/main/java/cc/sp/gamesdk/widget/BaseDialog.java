/*
 * Abstract base for the SDK's dialogs. Constructors pick the theme and sizing mode. onCreate
 * removes the title, runs the subclass hooks in the order loadLayout, findViewById, processLogic,
 * setListener, and then sizes and places the window. Sizing is either full screen or based on
 * orientation, with tiers by screen size scaled by mScale.
 */
package cc.sp.gamesdk.widget;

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

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    private float mScale;
    /**
     * Constructors without a direction keep the dialog centred.
     */
    private int gravity_direction = Gravity.CENTER;
    private boolean mMatchParent;

    public BaseDialog(Context context, float scale, int direction) {
        super(context, ResourceUtil.getStyleId(context, "sp_DialogStyle"));
        this.mScale = scale;
        this.gravity_direction = direction;
    }

    /**
     * 对话框满屏不需要现象mScale，不满屏时按 1 倍
     */
    public BaseDialog(Context context, boolean match_parent) {
        super(context, ResourceUtil.getStyleId(context, "sp_DialogStyle"));
        this.mMatchParent = match_parent;
        this.mScale = 1.0f;
    }

    public BaseDialog(Context context, float scale) {
        super(context, ResourceUtil.getStyleId(context, "sp_DialogStyle"));
        this.mScale = scale;
    }

    public BaseDialog(Context context, float scale, String themeId) {
        // The string must be a numeric style id; anything else makes parseInt throw
        // NumberFormatException.
        super(context, Integer.parseInt(themeId));
        this.mScale = scale;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before any content is set, and initView below sets the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        initView();

        Window window = getWindow();
        // A transparent window background lets only the layout's own background show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        if (mMatchParent) {
            layoutParams.width = CommonUtil.getWidthMetrics(getContext());
            layoutParams.height = CommonUtil.getHeightMetrics(getContext());
        } else {
            // Portrait sizing picks the width first, then derives the height from it.
            if (CommonUtil.getScreenDirection(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                int width = CommonUtil.getScreenWidth(getContext());

                // 布局参数根据分辨率变化
                if (width >= 720) {
                    layoutParams.width = CommonUtil.dip2px(getContext(), 420f * mScale);
                } else if (width >= 480) {
                    layoutParams.width = CommonUtil.dip2px(getContext(), 380f * mScale);
                } else {
                    layoutParams.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
                }
                // mScale is applied a second time here: with width 900 px and scale 0.714, the
                // height is 1.0667 × 900 × 0.714 ≈ 685 px.
                layoutParams.height = (int) (1.6f / 1.5f * layoutParams.width * mScale);
            } else {
                int height = CommonUtil.getScreenHeight(getContext());

                // 布局参数根据分辨率变化
                if (height >= 720) {
                    layoutParams.height = CommonUtil.dip2px(getContext(), 420f * mScale);
                } else if (height >= 480) {
                    layoutParams.height = CommonUtil.dip2px(getContext(), 380f * mScale);
                } else {
                    // Small landscape screens use 88% of display height times mScale.
                    layoutParams.height = (int) (CommonUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
                }
                // The landscape width is always 9/16 of the display width, for example 1080 px on
                // a 1920 px display.
                layoutParams.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 16;
            }
        }

        layoutParams.gravity = gravity_direction;
        window.setAttributes(layoutParams);
        // Touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Subclasses must set the content in loadLayout, because findViewById runs right after it and
     * needs the inflated views.
     */
    private void initView() {

        loadLayout();
        findViewById();
        processLogic();
        setListener();
    }

    protected abstract void loadLayout();

    protected abstract void findViewById();

    protected abstract void processLogic();

    protected abstract void setListener();

    public void setContentView(String resName) {

        super.setContentView(ResourceUtil.getLayoutId(getContext(), resName));
    }

    @Override
    public void setContentView(int layoutResID) {

        super.setContentView(layoutResID);
    }

    public View findViewById(String idName) {

        return super.findViewById(ResourceUtil.getId(getContext(), idName));
    }
}
