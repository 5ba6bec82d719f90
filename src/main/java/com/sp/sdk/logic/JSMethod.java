/*
 * Methods exposed to JavaScript in a WebView through @JavascriptInterface: copying text to the
 * clipboard with a toast, opening a QQ chat for a given number, and storing a referer value in
 * shared preferences.
 */
package com.sp.sdk.logic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.sp.sdk.utils.SharedPreferenceUtil;
import com.sp.sdk.utils.ToastUtils;

public class JSMethod {

	private ClipData myClip;

	private ClipboardManager myClipboard;
	ClipboardManager cmb;
	private Context mContext;

	public JSMethod(){

	}
	public JSMethod(Context mContext) {

		this.mContext = mContext;
	}
	@JavascriptInterface
	public void copy(String str){
		Toast.makeText(mContext,"已经复制在剪切板中了哦！",Toast.LENGTH_SHORT).show();
		// Requires the Context passed to the one-argument constructor.
		cmb = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(str);
	}
	@JavascriptInterface
	public void    startQQ(String qq){
		try{
			// Any failure starting the activity, e.g. when no installed app handles this scheme,
			// is caught and reported as a long toast.
			String qqurl = "mqqwpa://im/chat?chat_type=wpa&uin="+qq;       //跳转到聊天界面
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqurl)));
		}catch (Exception e){
			e.printStackTrace();
			ToastUtils.toastLong(mContext,"QQ启动失败,请检查是否安装QQ");
		}
	}
	@JavascriptInterface
	public void setReferer(String referer){
		// A String value takes the Object overload and is committed under the key "referer".
		SharedPreferenceUtil.savePreference(mContext, "referer", referer);
	}

}
