package com.sp.sdk.utils;

/**
 * 按名称查找资源 id，实现见 cc.sp.gamesdk.util.ResourceUtil。
 */
public class ResourceUtil extends cc.sp.gamesdk.util.ResourceUtil {
}
