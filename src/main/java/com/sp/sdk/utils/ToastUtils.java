package com.sp.sdk.utils;

/**
 * Toast 工具（可在任意线程调用），实现见 cc.sp.gamesdk.util.ToastUtils。
 */
public class ToastUtils extends cc.sp.gamesdk.util.ToastUtils {
}
