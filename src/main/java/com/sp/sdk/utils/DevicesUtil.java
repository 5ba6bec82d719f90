/*
 * Gives screen width and height in pixels by passing the Context straight to CommonUtil's metrics
 * getters.
 */
package com.sp.sdk.utils;

import android.content.Context;

/**
 * 屏幕尺寸（像素）。注意 CommonUtil.getScreenWidth/Height 返回的是 dp。
 */
public class DevicesUtil {

    public static int getScreenWidth(Context context) {
        return CommonUtil.getWidthMetrics(context);
    }

    public static int getScreenHeight(Context context) {
        return CommonUtil.getHeightMetrics(context);
    }
}
