/*
 * Adds to SDKManagerUtils' page registry a way to build an AssetManager over one or more asset
 * paths, using reflection on AssetManager's no-argument constructor and its addAssetPath method.
 */
package com.sp.sdk.utils;

import android.content.res.AssetManager;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import cc.sp.gamesdk.util.SDKManagerUtils;

/**
 * SDK 页面登记（addActivity/removeActivity 继承自 SDKManagerUtils），以及插件资源用的 AssetManager。
 */
public class SDKManager extends SDKManagerUtils {

    public static AssetManager createAssetManager(String path) throws Exception {
        // Wraps the single path in a one-element list and reuses the list overload.
        return createAssetManager(Collections.singletonList(path));
    }

    /** 反射创建 AssetManager，并对每个路径调用 addAssetPath。 */
    public static AssetManager createAssetManager(List<String> paths) throws Exception {
        AssetManager assetManager = AssetManager.class.newInstance();
        Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
        for (String path : paths) {
            addAssetPath.invoke(assetManager, path);
        }
        return assetManager;
    }
}
