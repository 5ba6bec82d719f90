package cc.sp.gamesdk.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cc.sp.gamesdk.util.ResourceUtil;

/**
 * 悬浮SDK按钮：作为应用窗口浮在游戏界面上；重复显示、重复隐藏均无副作用，可在任意线程调用。
 */
public class FloatMenuManager {

    private static FloatMenuManager instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WindowManager mWindowManager;
    private View mFloatView;

    public static synchronized FloatMenuManager getInstance() {
        if (instance == null) {
            instance = new FloatMenuManager();
        }
        return instance;
    }

    /**
     * 显示悬浮按钮，x、y为初始位置；已显示时不再添加。
     */
    public void showFloatMenu(final Context context, final int x, final int y) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mFloatView != null) {
                    return;
                }
                TextView button = new TextView(context);
                button.setText("SDK");
                button.setTextColor(0xFFFFFFFF);
                button.setGravity(Gravity.CENTER);
                button.setBackgroundResource(ResourceUtil.getDrawableId(context, "cs_float_button"));
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.x = x;
                params.y = y;
                mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                mWindowManager.addView(button, params);
                mFloatView = button;
            }
        });
    }

    /**
     * 移除悬浮按钮；未显示时不做任何事。
     */
    public void hideFloatMenu() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mFloatView != null) {
                    mWindowManager.removeViewImmediate(mFloatView);
                    mFloatView = null;
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
