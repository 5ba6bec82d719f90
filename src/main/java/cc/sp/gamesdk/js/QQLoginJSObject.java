/*
 * JavaScript bridge for the QQ login page shown in QQLoginDialog. The page calls qqCallback with a
 * JSON result, which is parsed into a LoginResponse. On status "0" the SPCallback gets success,
 * then the floating menu is refreshed, the account and page cookie are saved, and the dialog
 * closes.
 */
package cc.sp.gamesdk.js;

import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;

import cc.sp.gamesdk.http.response.LoginResponse;
import cc.sp.gamesdk.sdk.SPCallback;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.SharedPreferenceUtil;
import cc.sp.gamesdk.widget.FloatMenuManager;
import cc.sp.gamesdk.widget.QQLoginDialog;

import com.alibaba.fastjson.JSON;

public class QQLoginJSObject {
	private SPCallback<LoginResponse> mCallback;
	private QQLoginDialog mQqLoginDialog;
	private String mUrl;
	public QQLoginJSObject(QQLoginDialog qqLoginDialog, SPCallback<LoginResponse> callback,String url) {
		mCallback = callback;
		mQqLoginDialog = qqLoginDialog;
		mUrl = url;
	}

	@JavascriptInterface
	public void qqCallback(String result) {
		try {
			LoginResponse loginResponse = JSON.parseObject(result,
					LoginResponse.class);
			// Only status "0" counts as success; a null status throws inside the try and is
			// reported through onFailure, the same as malformed JSON.
			if (loginResponse != null && loginResponse.getStatus().equals("0")) {

				// Every success step depends on mCallback: with a null callback nothing is saved
				// and the dialog stays open.
				if (mCallback != null) {
					mCallback.onSuccess(200, loginResponse);
					FloatMenuManager floatMenuManager = FloatMenuManager.getInstance();
					floatMenuManager.hideFloatMenu();
					// Hiding and then showing again places the floating menu at 0, 0 for the
					// dialog's context.
					floatMenuManager.showFloatMenu(mQqLoginDialog.getContext(), 0, 0);
					
					CommonUtil.saveQQLoginAccount(mQqLoginDialog.getContext(),
							loginResponse.getUsername(), "", "cslogin");
					
					CookieManager cookieManager = CookieManager.getInstance();
					// Reads the cookie for mUrl, the page address given at construction, and
					// stores it under the qqCookie preference key.
					String cookie = cookieManager.getCookie(mUrl);
					SharedPreferenceUtil.savePreference(mQqLoginDialog.getContext(), "qqCookie",cookie);
					mQqLoginDialog.dismiss();
				}
			} else {
				if (mCallback != null) {
					mCallback.onFailure();
				}
			}
		} catch (Exception e) {
			if (mCallback != null) {
				mCallback.onFailure();
			}
		}
	}

}
