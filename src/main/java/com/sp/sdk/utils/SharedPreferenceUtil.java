/*
 * Stores and reads single values in the private preference file "cs_preference_file", choosing the
 * typed SharedPreferences call from the runtime type of the value or default passed in; each save
 * is committed synchronously.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences管理类SharedPreferenceUtil;主要对SharedPreferences进行封装，
 * 支持 字符串，浮点型，int整形，long类型，和布尔值
 */


public class SharedPreferenceUtil {

	public static void savePreference(Context context, String key, Object object) {

		SharedPreferences sp = context.getSharedPreferences(
				"cs_preference_file", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Only Integer, Long, Float, Boolean and String are accepted; anything else, including
		// null, throws before commit, so nothing is written.
		if (object instanceof Integer) {
			editor.putInt(key, (int) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (long) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (float) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (boolean) object);
		} else if (object instanceof String) {
			editor.putString(key, String.valueOf(object));
		} else {
			throw new IllegalArgumentException("不能存储这种类型");
		}
		editor.commit();
	}


	/**
	 * A primitive boolean argument resolves to this overload; a boxed Boolean goes to the Object
	 * version, which stores it the same way.
	 */
	public static void savePreference(Context context, String key, boolean value) {

		SharedPreferences sp = context.getSharedPreferences(
				"cs_preference_file", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static Object getPreference(Context context, String key,
									   Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(
				"cs_preference_file", Context.MODE_PRIVATE);
		// The default's type selects the getter, e.g. getPreference(ctx, "n", 0) reads an int and
		// returns it boxed as Integer; if the key holds a different type, SharedPreferences throws
		// ClassCastException.
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (int) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (long) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (float) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (boolean) defaultObject);
		} else if (defaultObject instanceof String) {
			return sp.getString(key, String.valueOf(defaultObject));
		} else {
			throw new IllegalArgumentException("不能得到这种类型");
		}

	}

	public static boolean getPreference(Context context, String key,
										boolean defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(
				"cs_preference_file", Context.MODE_PRIVATE);
		return sp.getBoolean(key, defaultObject);
	}
}
