/*
 * One shared instance owns the floating button; mFloatView being null means nothing is attached.
 * Both public methods run their work through runOnMain, so every window change happens on the main
 * thread in the order the calls were made. A click on the button opens a menu beside it, and
 * hiding also dismisses that menu.
 */
package cc.sp.gamesdk.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.ResourceUtil;

/**
 * 悬浮SDK按钮：作为应用窗口浮在游戏界面上；重复显示、重复隐藏均无副作用，可在任意线程调用。
 * 点击按钮在其所靠的一侧弹出NewFloatMenuItem菜单。
 */
public class FloatMenuManager {

    private static FloatMenuManager instance;

    /**
     * Bound to the main looper, so posts from any thread run on the UI thread in FIFO order.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WindowManager mWindowManager;
    private View mFloatView;
    private NewFloatMenuItem mMenu;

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
                // A repeated call keeps the first button and its first position.
                if (mFloatView != null) {
                    return;
                }
                TextView button = new TextView(context);
                button.setText("SDK");
                button.setTextColor(0xFFFFFFFF);
                button.setGravity(Gravity.CENTER);
                button.setBackgroundResource(ResourceUtil.getDrawableId(context, "cs_float_button"));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMenu(context, v);
                    }
                });
                // FLAG_NOT_FOCUSABLE keeps key input with the game window, and
                // FLAG_NOT_TOUCH_MODAL lets touches outside the button reach the windows behind
                // it.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.x = x;
                params.y = y;
                // The manager is kept so the view is removed through the same manager that added
                // it.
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
                if (mMenu != null && mMenu.isShowing()) {
                    mMenu.dismiss();
                }
                if (mFloatView != null) {
                    // Clearing mFloatView after the synchronous removal lets a later showFloatMenu
                    // add a new button.
                    mWindowManager.removeViewImmediate(mFloatView);
                    mFloatView = null;
                }
            }
        });
    }

    /**
     * 按钮在屏幕左半边时菜单靠左（LEFT布局，向右展开），否则靠右（RIGHT布局，向左展开）；宽度为像素值。
     */
    private void showMenu(Context context, View button) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
        // Compares the button's centre with the screen's middle. On a 1080-pixel-wide screen, a
        // 100-pixel button at x 0 gives 50 < 540, so the menu opens at x 100; at x 1000 it gives
        // 1050, so the menu opens at x 1000 minus the width.
        boolean left = params.x + button.getWidth() / 2 < CommonUtil.getWidthMetrics(context) / 2;
        int width = CommonUtil.dip2px(context, 280);
        // Each click replaces mMenu with a new menu; hideFloatMenu only dismisses the latest one.
        mMenu = new NewFloatMenuItem(context, left ? NewFloatMenuItem.LEFT : NewFloatMenuItem.RIGHT, width);
        mMenu.showAtLocation(button, Gravity.LEFT | Gravity.TOP,
                left ? params.x + button.getWidth() : params.x - width, params.y);
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
