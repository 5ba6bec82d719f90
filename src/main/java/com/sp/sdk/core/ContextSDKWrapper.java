/*
 * Context wrapper that returns the normal resources from getResources, but can build on request a
 * ResourcesInPlugin that reads from SDKController.mPluginPath. The display metrics and
 * configuration come from the base resources, which are also handed over for identifier lookups.
 */
package com.sp.sdk.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.ContextThemeWrapper;

import com.sp.sdk.utils.SDKManager;

/**
 * Context切换类，getResourcesInPlugin 返回以插件资源路径创建的 ResourcesInPlugin
 */

public class ContextSDKWrapper extends ContextThemeWrapper {
	private Resources mResources;
	private final String TAG = getClass().getSimpleName();

	public ContextSDKWrapper() {
	}

	public ContextSDKWrapper(Context base, int themeResid) {
		super(base, themeResid);
	}

	@TargetApi(Build.VERSION_CODES.M)
	public ContextSDKWrapper(Context base, Resources.Theme theme) {
		super(base, theme);
	}

	@Override
	public Resources getResources() {
		return super.getResources();
	}

	public ResourcesInPlugin getResourcesInPlugin() throws Exception {
		// A new ResourcesInPlugin is built on every call; mPluginPath must already be set, and any
		// exception from createAssetManager propagates to the caller.
		Resources superResources = super.getResources();
		AssetManager mAssetManager = SDKManager.createAssetManager(SDKController.mPluginPath);
		return new ResourcesInPlugin(
				mAssetManager,
				superResources.getDisplayMetrics(),
				superResources.getConfiguration(), superResources);
	}

}
