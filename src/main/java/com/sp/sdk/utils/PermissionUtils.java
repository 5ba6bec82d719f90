package com.sp.sdk.utils;

/**
 * 运行时权限检查与申请，实现见 cc.sp.gamesdk.util.PermissionUtils。
 */
public class PermissionUtils extends cc.sp.gamesdk.util.PermissionUtils {
}
