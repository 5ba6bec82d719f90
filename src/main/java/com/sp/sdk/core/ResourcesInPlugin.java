/*
 * Resources subclass over a supplied AssetManager that keeps a second, base Resources. For
 * identifiers it asks that base first, under the fixed SDK package, and falls back to its own
 * tables.
 */
package com.sp.sdk.core;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;

public class ResourcesInPlugin extends Resources {
	Resources mResources;

	public ResourcesInPlugin(AssetManager assets, DisplayMetrics metrics, Configuration config,Resources resources) {
		super(assets, metrics, config);
          //将当前默认资源也传递进入
		mResources = resources;
	}
	//通过反射在原有Resources上按SDK包名查找资源ID，失败时退回自身查找
	@Override
	public int getIdentifier(String name, String defType, String defPackage) {
		try {
			Method mGetIdentifier =Resources.class.getDeclaredMethod("getIdentifier",String.class,String.class,String.class);
			mGetIdentifier.setAccessible(true);
			// The caller's defPackage is ignored here; a result of 0 means not found.
			int identifier = (Integer) mGetIdentifier.invoke(mResources,name, defType, "com.sp.sdk");
			if (identifier != 0) {
				return identifier;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on 0 or on any reflection error, for example a null mResources.
		return super.getIdentifier(name, defType, defPackage);
	}
}
