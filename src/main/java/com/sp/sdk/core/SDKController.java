/*
 * Process-wide mutable state for the SDK, held in public static fields: status flags, screen
 * orientation, the caller callbacks that SPService's binder methods store before launching
 * SDKActivity, the plugin path, two integer lists and configuration strings.
 */
package com.sp.sdk.core;

import com.sp.sdk.service.ISPInitCallback;
import com.sp.sdk.service.ISPLoginCallback;
import com.sp.sdk.service.ISPLogoutCallback;
import com.sp.sdk.service.ISPPayCallback;

import java.util.ArrayList;
import java.util.List;

public class SDKController {

	public static boolean isForce = false;

	public static boolean isInit = false;

	public static int SCREENORIENTATION = 0;

	public static boolean isSmallWindowShow = false;

	/**
	 * Each field is overwritten by the next matching request, so only the latest callback is kept.
	 */
	public static ISPInitCallback initCallback;
	public static ISPLoginCallback loginCallback;
	public static ISPLogoutCallback logoutCallback;
	public static ISPPayCallback payCallBack;
	public static String mPluginPath = "";
	public static List<Integer> CHANNELS = new ArrayList<Integer>();
	public static List<Integer> MENUS = new ArrayList<Integer>();

	public static String FIND_PWD = "";
	public static String SDK_BASE_URL = "";
	public static String WEBSITE = "";
	public static String REYUN_APPID = "";
}
