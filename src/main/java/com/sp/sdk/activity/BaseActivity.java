/*
 * Base for the SDK's screens. It requests a sensor-driven orientation that matches the orientation
 * configured on the application, registers the activity with the application's page registry in
 * onCreate and removes it in onDestroy. It also wraps the base context in a ContextSDKWrapper that
 * carries a theme resource. Android calls attachBaseContext before onCreate, so subclasses supply
 * the theme through initTheme at that earlier point.
 */
package com.sp.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.FragmentActivity;

import com.sp.sdk.SPApplication;
import com.sp.sdk.core.ContextSDKWrapper;

@SuppressLint("InlinedApi")
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Style resource passed to ContextSDKWrapper; it stays 0 unless initTheme calls setThemeRes.
     */
    @StyleRes
    private int mThemeRes;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the configured orientation is neither landscape nor portrait, no orientation is
        // requested and the system default applies.
        if (SPApplication.getInstance().getScreenOrientation() == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (SPApplication.getInstance().getScreenOrientation() == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        SPApplication.getInstance().putPage("", this);
    }

    public void setThemeRes(int mThemeRes) {
        this.mThemeRes = mThemeRes;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // initTheme must run first because mThemeRes is read when the wrapper is constructed on
        // the next line.
        initTheme(newBase);
        super.attachBaseContext(new ContextSDKWrapper(newBase, mThemeRes));
    }

    protected abstract void initTheme(Context context);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SPApplication.getInstance().removePage("" + this.toString());
    }
}
