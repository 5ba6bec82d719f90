/*
 * Calls subclass hooks to build a dialog's content, then sizes and places its window from the
 * screen size. onCreate runs loadLayout, findViewById, processLogic and setListener in that order,
 * so views are bound before logic uses them and listeners are attached last. The constructors fix
 * the theme, a size scale, the gravity or a full-screen flag, which onCreate reads later.
 */
package cc.sp.gamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.ResourceUtil;

public abstract class SuccessDialog extends Dialog implements android.view.View.OnClickListener {

    private float mScale;
    /**
     * Defaults to centred; only the constructor that takes an int direction changes it.
     */
    private int gravity_direction = Gravity.CENTER;
    private boolean mMatchParent;

    public SuccessDialog(Context context, float scale) {
        super(context, ResourceUtil.getStyleId(context, "sp_DialogStyle"));
        mContext = context;
        mScale = scale;
    }

    public SuccessDialog(Context context, float scale, int direction) {
        super(context, ResourceUtil.getStyleId(context, "sp_DialogStyle"));
        mScale = scale;
        mContext = context;
        gravity_direction = direction;
    }

    public SuccessDialog(Context context, float scale, String themeId) {
        // The theme id arrives as text and must parse as an int, or Integer.parseInt throws
        // NumberFormatException.
        super(context, Integer.parseInt(themeId));
        mContext = context;
        mScale = scale;
    }

    public SuccessDialog(Context context, boolean match_parent) {
        super(context, ResourceUtil.getStyleId(context, "sp_DialogStyle"));
        mContext = context;
        mMatchParent = match_parent;
        // Fixed at 1.0, which the non-full-screen sizing uses when the flag is false.
        mScale = 1.0f;
    }

    private Context mContext;

    /**
     * @return void
     * @Title: loadLayout
     * @Description: 加载布局文件
     */
    protected abstract void loadLayout();

    /**
     * @return void
     * @Title: findViewById
     * @Description: 绑定控件id
     */
    protected abstract void findViewById();

    /**
     * @return void
     * @Title: setListener
     * @Description: 设置监听器
     */
    protected abstract void setListener();

    /**
     * @return void
     * @Title: processLogic
     * @Description: 处理业务逻辑
     */
    protected abstract void processLogic();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // 窗口大小与位置同 BaseDialog：满屏取屏幕大小，否则按方向、分辨率和 mScale 计算
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (mMatchParent) {
            layoutParams.width = CommonUtil.getWidthMetrics(mContext);
            layoutParams.height = CommonUtil.getHeightMetrics(mContext);
        } else if (CommonUtil.getScreenDirection(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            int width = CommonUtil.getScreenWidth(mContext);
            // A 1080-pixel-wide portrait screen takes the first branch and gets dip2px(420 *
            // mScale); below 480 pixels the width is nine tenths of the display width.
            layoutParams.width = width >= 720 ? CommonUtil.dip2px(mContext, 420f * mScale)
                    : width >= 480 ? CommonUtil.dip2px(mContext, 380f * mScale)
                    : CommonUtil.getWidthMetrics(mContext) * 9 / 10;
            // Height is width times 1.6/1.5 times mScale, so the scale counts twice: with mScale
            // 1.0 and an 840-pixel width the height is 896.
            layoutParams.height = (int) (1.6f / 1.5f * layoutParams.width * mScale);
        } else {
            int height = CommonUtil.getScreenHeight(mContext);
            // Landscape picks the height with the same 720 and 480 thresholds; below 480 it is
            // 0.88 of the display height times mScale.
            layoutParams.height = height >= 720 ? CommonUtil.dip2px(mContext, 420f * mScale)
                    : height >= 480 ? CommonUtil.dip2px(mContext, 380f * mScale)
                    : (int) (CommonUtil.getHeightMetrics(mContext) * 0.88f * mScale);
            // Width is nine sixteenths of the display width; 1920 gives 1080.
            layoutParams.width = CommonUtil.getWidthMetrics(mContext) * 9 / 16;
        }
        layoutParams.gravity = gravity_direction;
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        loadLayout();
        findViewById();
        processLogic();
        setListener();
    }

    /**
     * Resolves a layout by its resource name before setting it.
     */
    public void setContentView(String resName) {
        super.setContentView(ResourceUtil.getLayoutId(getContext(), resName));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Looks a view up by its id name; as an overload it does not clash with the abstract
     * findViewById hook.
     */
    public View findViewById(String resName) {
        return super.findViewById(ResourceUtil.getId(getContext(), resName));
    }

}
