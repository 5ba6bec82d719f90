/*
 * Activity that shows a fixed support web page in a WebView, with a close button and a loading
 * progress bar. processLogic configures the WebView settings and starts the load. It then attaches
 * clients that keep links inside this WebView, cancel loads on certificate errors and drive the
 * progress bar. The back key steps back through WebView history before falling through to normal
 * activity handling.
 */
package cc.sp.gamesdk.widget;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cc.sp.gamesdk.ui.BaseActivity;
import cc.sp.gamesdk.util.ResourceUtil;

public class CSServerWebView extends BaseActivity{

	private WebView mWebView;

	private ImageView mTxtClose;

	/**
	 * Shown and updated while progress is below 100, hidden at 100.
	 */
	private ProgressBar bar;

	@Override
	protected void getExtraParams() {

	}

	@Override
	protected void findViewById() {
		mWebView = (WebView) findViewById(ResourceUtil.getId(this, "server_webview"));
		mTxtClose = (ImageView) findViewById(ResourceUtil.getId(this, "back"));
		bar = (ProgressBar) findViewById(ResourceUtil.getId(this, "myProgressBar"));
	}

	@Override
	protected void processLogic() {
		// JavaScript and DOM storage are on and caching is off, so each visit fetches the page
		// from the network.
		WebSettings mSetting = mWebView.getSettings();
		mSetting.setJavaScriptEnabled(true);
		mSetting.setLoadWithOverviewMode(true);
		mSetting.setSupportZoom(true);
		mSetting.setDomStorageEnabled(true);
		mSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mSetting.setAllowFileAccess(true);
		mSetting.setUseWideViewPort(true);
		mSetting.setSupportMultipleWindows(false); // 没有 onCreateWindow，新窗口的链接在本页打开
		mSetting.setBlockNetworkImage(false);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(true);

		// The page is requested before the clients below are attached.
		String url = "https://m.vendor.example/kefu/";
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new WebViewClient() {
			// 处理网页中所有超链接事件，在当前WebView中加载
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading tells the WebView the navigation is handled here,
				// so no outside browser is started.
				view.loadUrl(url);
				return true;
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
				// For example, progress 40 shows the bar filled to 40, and progress 100 hides it.
				if (newProgress == 100) {
					bar.setVisibility(View.GONE);
				} else {
					bar.setVisibility(View.VISIBLE);
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/**
	 * Flips the hide-navigation, fullscreen and immersive flags with XOR, each only on an API
	 * level that has it. A second call therefore restores the first state. The immersive check
	 * only chooses the log message.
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
		// The key is consumed only while there is history. On the first page it falls to the
		// activity's default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();// 返回前一个页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(ResourceUtil.getLayoutId(this, "cs_webview_server"));
	}

	@Override
	public void onClick(View v) {

	}

}
