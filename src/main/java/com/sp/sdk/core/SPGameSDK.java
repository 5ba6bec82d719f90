package com.sp.sdk.core;

/**
 * 插件侧SDK入口，转接到cc.sp.gamesdk.sdk.SPGameSDK。
 */
public class SPGameSDK {

    /** 屏幕方向（Configuration.ORIENTATION_*）。 */
    public static int SCREEN_ORIENTATION;

    private static SPGameSDK instance;

    public static synchronized SPGameSDK defaultSDK() {
        if (instance == null) {
            instance = new SPGameSDK();
        }
        return instance;
    }

    /** SDK的登出监听（可能为空）。 */
    public cc.sp.gamesdk.sdk.SPGameSDK.LogoutListener getLogoutListener() {
        return cc.sp.gamesdk.sdk.SPGameSDK.listener;
    }
}
