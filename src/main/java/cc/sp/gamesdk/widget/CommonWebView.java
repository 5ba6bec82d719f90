/*
 * Activity that loads a caller-given URL and title in a com.tencent.smtt WebView, optionally
 * exposing a JSMethod object to page scripts. The static startCommonWebView methods put the title,
 * URL and optional interface name into the Intent. processLogic reads them, configures settings
 * and caching, then loads the page. The WebViewClient hands weixin pay and alipays links to
 * outside apps and finishes this activity after a delay. It adds a stored Referer for some payment
 * pages and loads everything else in place. The title label falls back to the page title when none
 * was passed, and back walks WebView history first.
 */
package cc.sp.gamesdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.sp.gamesdk.http.httplibrary.PersistentCookieStore;
import cc.sp.gamesdk.sdk.SPGameSDK;
import cc.sp.gamesdk.ui.BaseActivity;
import com.sp.sdk.logic.JSMethod;

import cc.sp.gamesdk.util.LogUtil;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.util.SharedPreferenceUtil;
import cc.sp.gamesdk.util.Util;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * 用于加载游戏中的网页
 */
public class CommonWebView extends BaseActivity {
	private WebView mWebView;

	private ImageView mTxtClose;

	private ProgressBar bar;
	private TextView mTitleText;
	/**
	 * Title from the Intent. It also decides whether links get a stored Referer and whether the
	 * page title may replace the label.
	 */
	private String mTitle;

	/**
	 * Intent extra keys shared by the start methods and processLogic. Changing a key on one side
	 * only breaks the lookup.
	 */
	public static final String TITLE_TEXT_TAG = "title_text";
	public static final String URL_TAG = "url";
	public static final String JAVASCRIPT_INTERFACE_TAG = "Javascript_Interface";



	@Override
	protected void getExtraParams() {

	}

	@Override
	protected void findViewById() {
		mWebView = (WebView) findViewById(ResourceUtil.getId(this, "game_server_webview"));
		mTxtClose = (ImageView) findViewById(ResourceUtil.getId(this, "back"));
		bar = (ProgressBar) findViewById(ResourceUtil.getId(this, "myProgressBar"));
		mTitleText = (TextView) findViewById(ResourceUtil.getId(this, "title_text"));
	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected void processLogic() {
		mTitle = getIntent().getStringExtra(TITLE_TEXT_TAG);
		mTitleText.setText(mTitle);
		// url must be non-null, because endsWith is called on it directly below.
		String url = getIntent().getStringExtra(URL_TAG);
		final String name = getIntent().getStringExtra(JAVASCRIPT_INTERFACE_TAG);
		// SDK为横屏时锁定横屏
		if (SPGameSDK.SCREEN_ORIENTATION == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		WebSettings mSetting = mWebView.getSettings();
		mSetting.setJavaScriptEnabled(true);
		mSetting.setLoadWithOverviewMode(true);
		mSetting.setSupportZoom(true);
		mSetting.setDomStorageEnabled(true);
		// This cache mode is replaced just below by the URL check, which is the one that takes
		// effect.
		mSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mSetting.setAllowFileAccess(true);
		mSetting.setUseWideViewPort(true);
		mSetting.setSupportMultipleWindows(false); // 没有 onCreateWindow，新窗口的链接在本页打开
		mSetting.setBlockNetworkImage(false);
		mSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		mSetting.setAppCacheEnabled(true);
		mSetting.setDatabaseEnabled(true);
		// A URL ending in .html may be served from cache, for example .../help.html. Any other URL
		// always uses the network, including .../help.html?x=1.
		if (url.endsWith(".html")){
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}else{
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(true);

		// The bridge is attached only when a name was given, so pages started through the
		// three-argument starter get no bridge. It is added before loadUrl so the first page
		// already has it.
		if (!TextUtils.isEmpty(name)){
			mWebView.addJavascriptInterface(new JSMethod(CommonWebView.this), name);
		}


		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new WebViewClient() {
			// 处理网页中的超链接事件：支付跳转交给外部应用，其余在当前WebView中加载
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i("ResponseStr--shouldOverrideUrlLoading", url);
				// A weixin pay link goes to the system as ACTION_VIEW. If an app accepts it, this
				// activity finishes 3 seconds later; the timer's single interval equals its
				// length, so only onFinish does anything.
				if (url.startsWith("weixin://wap/pay?")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						new CountDownTimer(3000, 3000) {
							@Override
							public void onTick(long millisUntilFinished) {

							}

							@Override
							public void onFinish() {
								CommonWebView.this.finish();
							}
						}.start();
						return true;
					} catch (Exception e) {
						e.printStackTrace();
						final PayErrorDialog dialog = new PayErrorDialog(CommonWebView.this);
						dialog.setCancelIsGone(true);
						dialog.setTipText(getString(ResourceUtil.getStringId(CommonWebView.this, "please_install_wechat")));
						dialog.setConfimText(getString(ResourceUtil.getStringId(CommonWebView.this, "btn_assign")));
						dialog.setOnConfirmListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								CommonWebView.this.finish();
							}
						});
						dialog.show();
						return super.shouldOverrideUrlLoading(view, url);
					}
				}else if (url.contains("wx.tenpay.com")){
					Map<String, String> extraHeaders = new HashMap<String, String>();
					String referer = (String) SharedPreferenceUtil.getPreference(mContext, "referer", "http://vendor.example");
					extraHeaders.put("Referer", referer);
					view.loadUrl(url, extraHeaders);
					return true;
				}else if (url.contains("alipays://platformapi")){
					final Intent intent;
					try {
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						CommonWebView.this.startActivity(intent);
						new CountDownTimer(7000, 7000) {

							@Override
							public void onTick(long millisUntilFinished) {
							}

							@Override
							public void onFinish() {
								CommonWebView.this.finish();
							}
						}.start();
						return true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Other links load in place. When the title matches the vouchers or pay string
					// resource, they also carry the stored Referer.
					if(mContext.getString(ResourceUtil.getStringId(mContext, "title_vouchers")).equals(mTitle)
							|| mContext.getString(ResourceUtil.getStringId(mContext, "pay")).equals(mTitle)){
						Map<String, String> extraHeaders = new HashMap<String, String>();
						String referer = (String) SharedPreferenceUtil.getPreference(mContext, "referer", "http://vendor.example");
						extraHeaders.put("Referer", referer);
						view.loadUrl(url, extraHeaders);
						return true;
					}else{
						view.loadUrl(url);
						return true;
					}
				}
				// Reached only from the alipays catch path; every other branch returns on its own.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// On a certificate error the load is cancelled rather than continued.
				handler.cancel();
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
			// 在开始加载网页时调用
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			// 在结束加载网页时调用
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			// 这个事件，就是在网页加载的时候，会回掉 ，网页加载的进度：newProgress
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; any lower value shows it at that level.
				if (newProgress == 100) {
					bar.setVisibility(View.GONE);
				} else {
					bar.setVisibility(ProgressBar.VISIBLE);
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page title replaces the label only when no title was passed in, so a passed
				// title stays fixed across pages.
				if (TextUtils.isEmpty(mTitle)){
					mTitleText.setText(title);
				}
			}
		});
	}

	public boolean parseScheme(String url) {
		if(url.contains("platformapi/startapp")){
			return true;
		}else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startapp")){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Uses XOR on three UI flags, so calling it twice restores the first state. The immersive
	 * check only picks the log text.
	 */
	public void toggleHideyBar() {
		int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
		boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE) == uiOptions);
		if (isImmersiveModeEnabled) {
			Log.e("TAG", "Turning immersive mode mode off. ");
		} else {
			Log.e("TAG", "Turning immersive mode mode on.");
		}
		// 将设置Navigation的属性赋给newUiOptions
		int newUiOptions = uiOptions;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE;
		}
		// 设置newUiOptions生效
		getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
	}

	@Override
	protected void setListener() {
		mTxtClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while history exists; otherwise the activity handles the
		// key as usual.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();// 返回前一个页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(ResourceUtil.getLayoutId(this, "cs_webview_common"));
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Passes no interface name, so processLogic attaches no JavaScript bridge.
	 */
	public static void startCommonWebView(Context context, String title, String url){
		Intent intent = new Intent();
		intent.setClass(context, CommonWebView.class);
		intent.putExtra(TITLE_TEXT_TAG, title);
		intent.putExtra(URL_TAG, url);
		context.startActivity(intent);
	}

	/**
	 * name becomes the JavaScript global under which the JSMethod object is registered for page
	 * scripts.
	 */
	public static void startCommonWebView(Context context, String title, String url, String name){
		Intent intent = new Intent();
		intent.setClass(context, CommonWebView.class);
		intent.putExtra(TITLE_TEXT_TAG, title);
		intent.putExtra(URL_TAG, url);
		intent.putExtra(JAVASCRIPT_INTERFACE_TAG, name);
		context.startActivity(intent);
	}

	private String getCookieText() {
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		List<Cookie> cookies = cookieStore.getCookies();
		LogUtil.d("", "cookies.size() = " + cookies.size());
		Util.setCookies(cookies);
		for (Cookie e : cookies) {
			Log.d("", e.getName() + " = " + e.getValue());
		}
		StringBuffer buffer=new StringBuffer();
		for (int i=0 ;i<cookies.size();i++){
			Cookie cookie=cookies.get(i);
			String name=cookie.getName();
			String value =cookie.getValue();
			if (!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(value)){
				buffer.append(name+"=");
				buffer.append(value+";");
			}
		}
		Log.e("cookie", buffer.toString());
		return buffer.toString();
	}
}
