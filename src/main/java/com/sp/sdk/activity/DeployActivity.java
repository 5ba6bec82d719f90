/*
 * Short-lived full-screen activity that registers itself as the application's current activity and
 * then closes itself straight away.
 */
package com.sp.sdk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.sp.sdk.SPApplication;

/**
 * 代理activity：登记为当前activity后立即返回关闭
 */
public class DeployActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and the no-title feature are set before super.onCreate, since window
        // features must be requested before any content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置无标题，全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);// 窗口铺满整个屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);// 允许窗口超出屏幕
        super.onCreate(savedInstanceState);
        SPApplication.getInstance().setActivity(this);
        // Default back handling finishes the activity, so it closes right after registering.
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
