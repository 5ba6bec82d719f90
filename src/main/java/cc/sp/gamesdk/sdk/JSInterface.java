/*
 * Bridge exposed to page script in a Tencent X5 WebView. The page calls it to start an SDK login,
 * read stored login values, report server and role data, and start payments, all forwarded to the
 * SPGameSDK singleton. A login first records the page's callback name in methodName and checks
 * storage permissions. It then hands that name to JSCallback.onStartLogin before SPGameSDK.login
 * runs with the same callback.
 */
package cc.sp.gamesdk.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cc.sp.gamesdk.entity.Account;
import cc.sp.gamesdk.entity.Entrydata;
import cc.sp.gamesdk.util.PermissionUtils;
import cc.sp.gamesdk.util.SharedPreferenceUtil;
import cc.sp.gamesdk.util.ToastUtils;

import com.tencent.smtt.sdk.WebView;

public class JSInterface {

	private WebView webView;
	private Activity context;
	private JSCallback mJSCallback;
	private String methodName;

	public JSInterface(Activity context, WebView webView, JSCallback jsCallback) {
		this.context = context;
		this.mJSCallback = jsCallback;
	}

	public void login() {
		// methodName is set only by login(String), so calling login() before the page supplies a
		// name just shows a toast.
		if (TextUtils.isEmpty(methodName)) {
			ToastUtils.toastShort(context, "没有初始化回调函数");
			return;
		}
		Log.i("ResponseStr", "回调函数名:" + methodName);
		String[] permissions = new String[] { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" };
		// Requests both storage permissions with request code 102 if any is missing; when not all
		// are granted, this call ends after a toast and no login starts.
		boolean hasPermission = PermissionUtils.cheackMorePermissionAndRequest(context, permissions, 102);
		if (!hasPermission) {
			ToastUtils.toastShort(context, "正在请求权限...");
			return;
		}
		if (mJSCallback != null) {
			// Gives the callback the page's function name, with code 201, before the SDK login is
			// called.
			mJSCallback.onStartLogin(201, methodName);
		}

		SPGameSDK.defaultSDK().login(context, false, mJSCallback);
	}

	@JavascriptInterface
	public void login(String methodName) {
		this.methodName = methodName;
		login();
	}

	/**
	 * Cached copies of values last returned to the page; each getter overwrites its field, except
	 * getUserName, which keeps the old value when there is no last account.
	 */
	private String username = "";
	private String sessionId = "";
	private String token;
	private String timestamp;

	@JavascriptInterface
	public String getLoginInfo() {
		return (String) SharedPreferenceUtil.getPreference(context, "loginInfo", "");
	}

	@JavascriptInterface
	public String getUserName() {
		// With no last login account, the cached username is returned: "" at first, or whatever
		// setUsername stored.
		Account lastAccount = SPGameSDK.defaultSDK().getLastLoginAccount();
		if (lastAccount != null)
			username = lastAccount.getUserName();

		return username;
	}

	@JavascriptInterface
	public String getSessionID() {
		// Reads the stored value on every call with "" as the default, so a value passed to
		// setSessionId is replaced the next time this runs.
		sessionId = (String) SharedPreferenceUtil.getPreference(context, "sessionId", "");
		return sessionId;
	}

	@JavascriptInterface
	public String getToken() {
		this.token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
		return token;
	}

	@JavascriptInterface
	public String getTimestamp() {
		this.timestamp = (String) SharedPreferenceUtil.getPreference(context, "timestamp", "");
		return timestamp;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	@JavascriptInterface
	public void setServerId(String serverId) {
		SPGameSDK.defaultSDK().SdkSetServerID(context, serverId);
		// The server id is set before entry data is reported, and the entry data carries the
		// current username from getUserName.
		SPGameSDK.defaultSDK().enterdata(context, new Entrydata(getUserName()));
	}

	@JavascriptInterface
	public String getGameId() {
		return SPGameSDK.defaultSDK().getGameParams().getGameId();
	}

	@JavascriptInterface
	public void pay(String orderID, String productName, String price) {
		// orderID is not used; the SDK gets price before productName, the reverse of this method's
		// parameter order.
		SPGameSDK.defaultSDK().pay(context, price, productName);
	}

	@JavascriptInterface
	public void SiPuPay(String orderID, String productName, String price) {
		SPGameSDK.defaultSDK().pay(context, price, productName);
	}

	public void setJSCallback(JSCallback jsCallback) {
		this.mJSCallback = jsCallback;
	}

	/**
	 * @param serverId
	 *            服务器id
	 * @param serverName
	 *            服务器名
	 * @param role_id
	 *            角色id
	 * @param roleName
	 *            角色名称
	 * @param roleLevel
	 *            角色等级
	 * @param roleCreateTime
	 *            角色创建时间
	 * @param roleLevelUpTime
	 *            角色等级提升 时间戳
	 * @param gameBanlance
	 *            游戏余额
	 * @param vip
	 *            vip等级
	 * @param partyName
	 *            所属公会，帮派
	 * @param partyRoleName
	 *            所属公会，帮派，的权限等级
	 * @param partyRoleId
	 *            所属公会，帮派，的角色id
	 */
	@JavascriptInterface
	public void setGameData(String serverId, String serverName, String role_id, String roleName, String roleLevel,
			String roleCreateTime, String roleLevelUpTime, String gameBanlance, String vip, String partyName,
			String partyRoleName, String partyRoleId) {
		// Passes "2" ahead of the page's values; partyRoleId is accepted but not forwarded.
		SPGameSDK.defaultSDK().setGameData("2", serverId, serverName, role_id, roleName, roleLevel, roleCreateTime,
				roleLevelUpTime, gameBanlance, vip, partyName, partyRoleName);
	}

	public void relogin() {
		// Starts the SDK login again with the current callback, without the methodName and
		// permission checks in login().
		SPGameSDK.defaultSDK().login(context, false, mJSCallback);
	}

}
