/*
 * Full-screen X5 web page opened through startCommonWebView, which puts the title, URL and
 * optional JavaScript interface name into the Intent and keeps the close listener in a static
 * field. processLogic reads those extras, configures the WebView, optionally exposes a JSMethod
 * bridge, and routes navigations. WeChat and Alipay scheme links go to external apps and close
 * this screen after a delay. Payment and voucher pages reload with a stored Referer header, and
 * other links stay in this view. The listener fires once when the screen finishes, and the back
 * key walks web history first.
 */
package com.sp.sdk;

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

import com.sp.sdk.core.SPGameSDK;
import com.sp.sdk.logic.JSMethod;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ResourceUtil;
import com.sp.sdk.utils.SharedPreferenceUtil;
import com.sp.sdk.view.PayErrorDialog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class CommonWebView extends BaseActivity
{
	private WebView		 mWebView;
	private ProgressBar bar;
	private ImageView	  mTxtClose;
	private TextView	   mTitleText;

	/**
	 * Title from the Intent; it also decides whether page titles replace it and whether the
	 * Referer branch applies.
	 */
	private String		   mTitle;

	public static final String TITLE_TEXT_TAG			  = "title_text";
	public static final String URL_TAG					 = "url";
	public static final String JAVASCRIPT_INTERFACE_TAG	= "Javascript_Interface";

	@Override
	protected void getExtraParams()
	{

	}

	@Override
	protected void loadViewLayout()
	{
		setContentView(ResourceUtil.getLayoutId(this, "cs_webview_common"));
	}

	@Override
	protected void findViewById()
	{
		mWebView = (WebView) findViewById(ResourceUtil.getId(this, "game_server_webview"));
		mTxtClose = (ImageView) findViewById(ResourceUtil.getId(this, "back"));
		bar = (ProgressBar) findViewById(ResourceUtil.getId(this, "myProgressBar"));
		mTitleText = (TextView) findViewById(ResourceUtil.getId(this, "title_text"));
	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected void processLogic()
	{
		mTitle = getIntent().getStringExtra(TITLE_TEXT_TAG);
		mTitleText.setText(mTitle);
		String url = getIntent().getStringExtra(URL_TAG);
		String js_tag = getIntent().getStringExtra(JAVASCRIPT_INTERFACE_TAG);
		// Only forces landscape; in every other case the orientation is left unchanged.
		if (SPGameSDK.SCREEN_ORIENTATION == Configuration.ORIENTATION_LANDSCAPE)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSupportZoom(true);
		ws.setDomStorageEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setAllowFileAccess(true);
		ws.setUseWideViewPort(true);
		ws.setSupportMultipleWindows(true);
		ws.setBlockNetworkImage(false);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setAppCacheEnabled(true);
		ws.setDatabaseEnabled(true);
		// Overrides the cache mode set above: URLs ending in .html may be served from cache, and
		// anything else is always fetched from the network.
		if (url.endsWith(".html"))
		{
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		else
		{
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(true);
		// JSMethod is exposed to page scripts under the given name; the shorter startCommonWebView
		// overloads pass an empty name, so no bridge is added.
		if (!TextUtils.isEmpty(js_tag))
		{
			mWebView.addJavascriptInterface(new JSMethod(this), js_tag);
		}
		mWebView.loadUrl(url);

		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url)
			{
				LogUtil.i("ResponseStr--shouldOverrideUrlLoading", url);
				if (url.startsWith("weixin://wap/pay?"))
				{
					try
					{
						Intent data = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(data);
						// Closes this screen three seconds after handing off to WeChat; the tick
						// interval equals the full length, so only onFinish does anything.
						new CountDownTimer(3000, 3000)
						{
							@Override
							public void onTick(long millisUntilFinished)
							{

							}

							@Override
							public void onFinish()
							{
								finish();
							}
						}.start();
						return true;
					}
					catch (Exception e)
					{
						e.printStackTrace();
						final PayErrorDialog dialog = new PayErrorDialog(CommonWebView.this);
						dialog.setCancelIsGone(true);
						dialog.setTipText(getString(ResourceUtil.getStringId(CommonWebView.this, "please_install_wechat")));
						dialog.setConfimText(getString(ResourceUtil.getStringId(CommonWebView.this, "btn_assign")));
						dialog.setOnConfirmListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								dialog.dismiss();
								finish();
							}

						});
						dialog.show();
					}
				}
				else if (url.contains("wx.tenpay.com"))
				{
					Map<String, String> extraHeaders = new HashMap<String, String>();
					// The Referer comes from shared preferences with a default, and the header is
					// attached by loading the URL manually.
					String shp_referer = (String) SharedPreferenceUtil.getPreference(mContext, "referer", "http://referer.example");
					extraHeaders.put("Referer", shp_referer);
					view.loadUrl(url, extraHeaders);
					return true;
				}
				else if (url.contains("alipays://platformapi"))
				{
					try
					{
						Intent data = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(data);
						// Same hand-off as the WeChat branch but waits seven seconds; on failure
						// only the stack trace is logged before falling through.
						new CountDownTimer(7000, 7000)
						{
							@Override
							public void onTick(long millisUntilFinished)
							{

							}

							@Override
							public void onFinish()
							{
								finish();
							}
						}.start();
						return true;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if (mContext.getString(ResourceUtil.getStringId(mContext, "title_vouchers")).equals(mTitle)
						|| mContext.getString(ResourceUtil.getStringId(mContext, "pay")).equals(mTitle))
				{// 优惠券和余额充值页面
					Map<String, String> extraHeaders = new HashMap<String, String>();
					String shp_referer = (String) SharedPreferenceUtil.getPreference(mContext, "referer", "http://referer.example");
					extraHeaders.put("Referer", shp_referer);
					view.loadUrl(url, extraHeaders);
					return true;
				}
				else
				{
					view.loadUrl(url);
					return true;
				}
				// Reached only when one of the external launches threw an exception.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				handler.cancel();
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onLoadResource(WebView view, String url)
			{
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
			}

		});

		mWebView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				// The bar shows and tracks the percentage until the page reports 100, then it is
				// hidden.
				if (newProgress == 100)
				{
					bar.setVisibility(View.GONE);
				}
				else
				{
					bar.setVisibility(View.VISIBLE);
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				super.onReceivedTitle(view, title);
				// The page's own title is used only when the title extra was null or empty, e.g.
				// startCommonWebView(ctx, "", url).
				if (TextUtils.isEmpty(mTitle))
				{
					mTitleText.setText(title);
				}
			}
		});
	}

	/**
	 * True when the URL contains platformapi/startapp; on API levels above M the two parts may
	 * also appear separately, e.g. platformapi?x=1&startapp.
	 */
	public boolean parseScheme(String url)
	{
		if (url.contains("platformapi/startapp"))
		{
			return true;
		}
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startapp");
	}

	/**
	 * Static so startCommonWebView can set it before the activity exists; a later launch
	 * overwrites it, and finish clears it after the first call.
	 */
	private static WebViewListener mWebViewListener;

	public void toggleHideyBar()
	{
		// Immersive mode counts as on when the sticky flag bit is already set; the result only
		// chooses the log message.
		int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
		boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
		if (isImmersiveModeEnabled)
		{
			Log.e("TAG", "Turning immersive mode mode off. ");
		}
		else
		{
			Log.e("TAG", "Turning immersive mode mode on.");
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			// Each XOR flips one flag, so calling this twice restores the original visibility;
			// each flag is changed only on API levels that define it.
			uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			uiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	protected void setListener()
	{
		mTxtClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}

		});
	}

	/**
	 * Notifies the listener after super.finish, covering the close button, the payment timers and
	 * the error dialog.
	 */
	@Override
	public void finish()
	{
		super.finish();
		if (null != mWebViewListener)
		{
			mWebViewListener.onFinish();
			mWebViewListener = null; // 返回键经 super.onBackPressed 到这里时，不再通知第二次
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		if (null != mWebViewListener)
		{
			mWebViewListener.onFinish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key steps through web history first and reaches the default handling only when
		// there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack())
		{
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Callback for when the web screen closes, set through the five-argument startCommonWebView.
	 */
	public interface WebViewListener
	{
		public void onFinish();
	}

	/**
	 * open js webview ativity
	 * */
	public static void startCommonWebView(Context context, String title, String url)
	{
		startCommonWebView(context, title, url, "");
	}

	/**
	 * open js webview ativity
	 * */
	public static void startCommonWebView(Context context, String title, String url, String jsInterfaceName)
	{
		startCommonWebView(context, title, url, jsInterfaceName, null);
	}

	/**
	 * open js webview ativity
	 * */
	public static void startCommonWebView(Context context, String title, String url, String jsInterfaceName,
			WebViewListener listener)
	{
		// Stored before the Intent is sent, so it is in place when the activity finishes; passing
		// null drops any earlier listener.
		mWebViewListener = listener;
		Intent intent = new Intent();
		intent.setClass(context, CommonWebView.class);
		intent.putExtra(TITLE_TEXT_TAG, title);
		intent.putExtra(URL_TAG, url);
		intent.putExtra(JAVASCRIPT_INTERFACE_TAG, jsInterfaceName);
		context.startActivity(intent);
	}

}
