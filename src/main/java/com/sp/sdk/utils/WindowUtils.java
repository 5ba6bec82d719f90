/*
 * Shows at most one floating banner across the top of the screen, built from the
 * cs_dialog_login_success layout. showPopupWindow inflates the view through setUpView and adds it
 * straight to the WindowManager, and hidePopupWindow removes it; the static isShown flag and mView
 * link the two, so a second show is ignored until hide runs. The banner has a title that can open
 * a web page and a button that logs the user out.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sp.sdk.CommonWebView;
import com.sp.sdk.core.SPGameSDK;

public class WindowUtils {

    private static final String LOG_TAG = "WindowUtils";
    private static WindowManager mWindowManager;
    private static View mView;

    private static Context mContext;

    /**
     * True from the moment a view is added until hidePopupWindow removes it; the 3-second timer in
     * setUpView hides only the inner layout, so the window stays attached and this stays true.
     */
    public static Boolean isShown = false;


    public static void showPopupWindow(final Context context, String accountName, String title, final String requestURL) {

        if (isShown) {
            return;

        }
        isShown = true;
        mContext = context.getApplicationContext();
        // The WindowManager and the inflater use the passed context, not the application context
        // stored just above.
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mView = setUpView(context, accountName, title, requestURL);

        // 不抢焦点、不拦截窗口外触摸、可超出屏幕边界的应用层窗口
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);

        params.x = 0;
        params.y = 0;
        params.format = PixelFormat.TRANSLUCENT;
        // Overrides the WRAP_CONTENT width from the constructor, so the banner spans the full
        // width, pinned to the top at offset 0,0.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;

        mWindowManager.addView(mView, params);
    }

    private static View setUpView(final Context context, String accountName, String title, final String requestURL) {

        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "cs_dialog_login_success"), null);
        final RelativeLayout layout = (RelativeLayout) view.findViewById(ResourceUtil.getId(context, "relativeLayout"));
        TextView cardInformationTextView = (TextView) view.findViewById(ResourceUtil.getId(context, "test"));
        TextView numberTextView = (TextView) view.findViewById(ResourceUtil.getId(context, "login_success_name"));
        numberTextView.setText(accountName);
        cardInformationTextView.setText(title);
        // A URL of "#" leaves the title not clickable; any other value opens it in CommonWebView.
        if (!requestURL.equals("#")) {
            cardInformationTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonWebView.startCommonWebView(context, context.getString(ResourceUtil.getStringId(context, "broadcast")), requestURL, "copyCard");
                }
            });
        }

        TextView returnAccountTextView = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_return_accounts"));
        returnAccountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Notifies the registered logout listener if there is one, broadcasts the logout
                // action, then removes the banner.
                if (SPGameSDK.defaultSDK().getLogoutListener() != null) {
                    SPGameSDK.defaultSDK().getLogoutListener().onLogout();
                }
                Intent intent = new Intent("com.cs.csgamesdk.logout");
                context.sendBroadcast(intent);
                hidePopupWindow();

            }
        });

        // Total and interval are both 3000 ms and onTick is empty, so the only effect is onFinish
        // hiding the layout 3 seconds after the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                layout.setVisibility(View.GONE);
            }

        };

        countDownTimer.start();
        return view;
    }

    public static void hidePopupWindow() {
        // Checking both isShown and mView turns repeated or early calls into no-ops instead of
        // calling removeView on a view that is not attached.
        if (isShown && null != mView) {
            mWindowManager.removeView(mView);
            isShown = false;
        }
    }
}
