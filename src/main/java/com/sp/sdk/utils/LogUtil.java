package com.sp.sdk.utils;

/**
 * 日志，与 cc.sp.gamesdk.util.LogUtil 共用 isDebug 开关。
 */
public class LogUtil extends cc.sp.gamesdk.util.LogUtil {
}
