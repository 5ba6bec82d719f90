/*
 * Shows an SDK activity as a centred floating window whose size comes from the screen dimensions
 * and the application's orientation. A touch outside the window does not close it: onCreate turns
 * off finish-on-touch-outside, and onTouchEvent consumes any down event that lands beyond the
 * window bounds. initTheme sets nothing, so the theme passed to the context wrapper stays 0.
 */
package com.sp.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.sp.sdk.SPApplication;
import com.sp.sdk.utils.DevicesUtil;

/**
 * 动态修改Activity的大小
 */
public class DialogActivity extends BaseActivity {
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setFinishOnTouchOutside(false);

        resetViewParams();
    }

    @Override
    protected void initTheme(Context context) {

    }

    /**
     * 修改Activity界面相关参数
     */
    public void resetViewParams() {
        int width = DevicesUtil.getScreenWidth(this); // 获取屏幕分辨率
        int height = DevicesUtil.getScreenHeight(this);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        if (SPApplication.getInstance().getScreenOrientation() == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape on a 1920x1080 screen gives 972 high by 1152 wide; any other orientation
            // on 1080x1920 gives 960 high by 972 wide.
            p.height = (int) (height * 0.90);
            p.width = (int) (width * 0.6);
        } else {
            p.height = (int) (height * 0.50);
            p.width = (int) (width * 0.90);
        }
        p.alpha = 1.0f;
        // With a dim amount of 0, the FLAG_DIM_BEHIND set below leaves the background undarkened.
        p.dimAmount = 0.0f;  //设置刚好不遮盖窗口背后部分
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Returning true consumes the event, so the base activity's outside-touch handling
                // never sees it.
                if (isOutOfBounds(this, event))
                    return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(final Activity context, final MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        // Coordinates are relative to the window, so a down event counts as outside only when it
        // lies more than slop pixels left of or above the decor view, or beyond its width or
        // height.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight()+slop));
    }
}
