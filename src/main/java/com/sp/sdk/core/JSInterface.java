/*
 * Bridges page JavaScript to the native game SDK. Only the methods marked @JavascriptInterface are
 * callable from the page. login(String) stores the page's callback name and then runs login(),
 * which reports LOGINING through the SPCallback, starts SPGameSDK's login and forwards its result.
 * The session, token and timestamp getters read preferences on every call and default to an empty
 * string; the other calls pass straight through to SPGameSDK.defaultSDK().
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.sp.sdk.service.LoginResponse;
import com.sp.sdk.utils.PermissionUtils;
import com.sp.sdk.utils.SharedPreferenceUtil;
import com.sp.sdk.utils.ToastUtils;
import com.tencent.smtt.sdk.WebView;

/**
 * JavaScript调用原生SDK
 */

public class JSInterface {
	private Activity mActivity;
	private WebView mWebView;
	private SPCallback mJSCallback;
	private String username = "";
	private String sessionId = "";
	private String token;
	private String timestamp;
	/**
	 * Callback function name from the page; it is kept across calls, so a later login() without
	 * arguments reuses it.
	 */
	private String mMethodName;

	public JSInterface(Activity appActivity, WebView webView, SPCallback spCallback) {
		mActivity = appActivity;
		mJSCallback = spCallback;
	}


	/**
	 * 登录
	 */
	public void login() {
		// Stops with a toast when no callback name was ever supplied, for example when login() is
		// called natively before login(String).
		if (TextUtils.isEmpty(mMethodName)) {
			ToastUtils.toastShort(mActivity, "没有初始化回调函数");
			return;
		}
		String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
		// When the check returns false, this attempt ends with a toast; nothing here retries, so
		// login has to be called again.
		if (!PermissionUtils.cheackMorePermissionAndRequest(mActivity, permissions, 102)) {
			ToastUtils.toastShort(mActivity, "正在请求权限...");
			return;
		}
		// Checked every time because setJSCallback can replace the callback, including with null.
		if (mJSCallback != null) {
			mJSCallback.onStartLogin(SPSDKStatusCode.LOGINING, mMethodName);
		}
		SPGameSDK.defaultSDK().login(mActivity, new SPLoginListener() {
			@Override
			public void onSuccess(LoginResponse responseItem) {
				if (mJSCallback != null) {
					mJSCallback.onSuccess(SPSDKStatusCode.SUCCESS, responseItem);
				}
			}

			@Override
			public void onFailure(Exception exception, String msg) {
				if (mJSCallback != null) {
					mJSCallback.onFailure(SPSDKStatusCode.FAIL);
				}
			}
		});
	}

	@JavascriptInterface
	public void login(String methodName) {
		// The name must be stored before login() runs, since login() checks it first.
		mMethodName = methodName;
		login();
	}

	/**
	 * 获取登录插件缓存上的用户信息
	 *
	 * @return json串
	 */
	@JavascriptInterface
	public String getLoginInfo() {
		// Returns the stored string, or an empty string when nothing was saved.
		return (String) SharedPreferenceUtil.getPreference(mActivity, "loginInfo", "");
	}

	/**
	 * 获取用户信息,提供给登录插件使用的
	 */
	@JavascriptInterface
	public String getUserName() {
		return SPGameSDK.defaultSDK().getUsername();
	}

	/** 获取当前Session */
	@JavascriptInterface
	public String getSessionID() {
		// Each getter re-reads its preference, so the field only mirrors the last value returned.
		sessionId = (String) SharedPreferenceUtil.getPreference(
				mActivity, "sessionId", "");
		return sessionId;
	}

	/** 获取当前Token */
	@JavascriptInterface
	public String getToken() {
		token = (String) SharedPreferenceUtil.getPreference(mActivity,
				"token", "");
		return token;
	}

	/** 获取当前时间戳 */
	@JavascriptInterface
	public String getTimestamp() {
		timestamp = (String) SharedPreferenceUtil.getPreference(
				mActivity, "timestamp", "");
		return timestamp;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	// 设置服务器ID并上报进入游戏数据
	@JavascriptInterface
	public void setServerId(String serverId) {
		// Order matters: the server ID is set first, so enterdata runs with the new ID already in
		// place.
		SPGameSDK.defaultSDK().setServerID(serverId);
		SPGameSDK.defaultSDK().enterdata(mActivity);
	}

	/*
	 * 获取当前游戏ID
	 */
	@JavascriptInterface
	public String getGameId() {
		return SPGameSDK.defaultSDK().getGameParams().getGameId();
	}

	/*
	 * 调用支付
	 */
	@JavascriptInterface
	public void pay(String payType, String amount, String subject) {
		// Amount and subject reach SPGameSDK.pay as strings, together with the hosting activity.
		SPGameSDK.defaultSDK().pay(mActivity, amount, subject);
	}

	public void setJSCallback(SPCallback JSCallback) {
		mJSCallback = JSCallback;
	}

	/**
	 * H5接口,用于传入游戏数据(例如角色等级,登录时服务器等)
	 *
	 * @param dataType    数据类型
	 * @param serverId    游戏服区ID
	 * @param serverName  游戏服区名
	 * @param dataRanking 角色排名
	 * @param dataRole    角色名
	 * @param dataRoleId  角色ID
	 * @param dataLv      角色等级
	 * @param dramaStage  角色章节
	 * @param lvTiem      升级时间
	 * @param createTime  创建时间
	 * @param vipLV       VIP等级
	 * @param balance     游戏内货币
	 */
	@JavascriptInterface
	public void setGameData(String dataType, String serverId,
							String serverName, String dataRanking, String dataRole,
							String dataRoleId, String dataLv, String dramaStage,
							String lvTiem, String createTime, String vipLV, String balance) {
		// All twelve values pass through unchanged, in the same order and still as strings.
		SPGameSDK.defaultSDK().setGameData(dataType, serverId, serverName, dataRanking, dataRole, dataRoleId, dataLv,
				dramaStage, lvTiem, createTime, vipLV, balance);
	}
}
