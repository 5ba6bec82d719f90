/*
 * Base for dialog-style activities. onCreate removes the title, registers the activity, runs the
 * subclass hooks to build the view, then resizes the window into a transparent centred box by
 * orientation and screen size. Subclasses supply the five abstract hooks. setContentView and
 * findViewById also accept resource names resolved through ResourceUtil, and onDestroy unregisters
 * from SDKManagerUtils.
 */
package cc.sp.gamesdk.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import cc.sp.gamesdk.util.AppManager;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.util.SDKManagerUtils;

public abstract class PayBaseActivity extends Activity implements OnClickListener {

    protected Activity mContext;
    private int gravity_direction = Gravity.CENTER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, and content is set inside
        // initView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        SDKManagerUtils.addActivity(this);
        // mContext must be assigned before initView, because the name-based setContentView and
        // findViewById resolve ids through it.
        mContext = this;
        initView();
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layout = window.getAttributes();
        // In portrait the size steps on screen width: 720 or more gives 420dp, 480 or more gives
        // 380dp, and below that nine tenths of the width metric, so 400 gives 360. Height then
        // equals width. Landscape steps the same way on screen height, using 0.88 of the height
        // metric below 480, and width is 9/16 of the width metric, so 1920 gives 1080.
        if (CommonUtil.getScreenDirection(this) == Configuration.ORIENTATION_PORTRAIT) {
            int screenWidth = CommonUtil.getScreenWidth(this);
            if (screenWidth >= 720) {
                layout.width = CommonUtil.dip2px(this, 420);
            } else if (screenWidth >= 480) {
                layout.width = CommonUtil.dip2px(this, 380);
            } else {
                layout.width = CommonUtil.getWidthMetrics(this) * 9 / 10;
            }
            layout.height = (int) (layout.width * 1.0f * 1.0f);
        } else {
            int screenHeight = CommonUtil.getScreenHeight(this);
            if (screenHeight >= 720) {
                layout.height = CommonUtil.dip2px(this, 420);
            } else if (screenHeight >= 480) {
                layout.height = CommonUtil.dip2px(this, 380);
            } else {
                layout.height = (int) (CommonUtil.getHeightMetrics(this) * 0.88f * 1.0f);
            }
            layout.width = CommonUtil.getWidthMetrics(this) * 9 / 16;
        }
        layout.gravity = gravity_direction;
        window.setAttributes(layout);
        AppManager.getInstance().add(this);
    }

    private void initView() {
        // Hooks run in this order: extras are read before the layout is set, views are found
        // before listeners attach to them, and processLogic runs last when all views exist.
        getExtraParams();
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public void setContentView(String layoutName) {
        super.setContentView(ResourceUtil.getLayoutId(mContext, layoutName));
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public View findViewById(String nameId) {
        return super.findViewById(ResourceUtil.getId(mContext, nameId));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKManagerUtils.removeActivity(this);
    }

    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void processLogic();

    protected abstract void setListener();

    protected abstract void getExtraParams();
}
