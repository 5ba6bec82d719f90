/*
 * Shows a game card web page inside the SDK. The URL is built from GAME_CARD_URL plus the session
 * id and game id cached in ACache, JSMethod is exposed to page scripts as "copyCard", and a
 * progress bar tracks loading. Link clicks load in the same WebView, and Back steps through its
 * history before closing. processLogic and setListener each install a WebViewClient, and a WebView
 * keeps only one, so whichever of them runs later decides how SSL errors and links are handled.
 */
package cc.sp.gamesdk.widget;

import android.annotation.SuppressLint;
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
import com.sp.sdk.logic.JSMethod;

import cc.sp.gamesdk.util.ACache;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.ResourceUtil;

public class CSPackageWebView extends BaseActivity {
	// 声明WebView
	private WebView mWebView;
	/**
	 * Back image. A click finishes the activity outright rather than going back in the page
	 * history.
	 */
	private ImageView mTxtClose;
	private ProgressBar bar;
	/**
	 * 声明控件
	 */
	@Override
	protected void findViewById() {
		mWebView = (WebView) findViewById(ResourceUtil.getId(this, "package_webview"));
		mTxtClose = (ImageView) findViewById(ResourceUtil.getId(this, "back"));
		
		bar = (ProgressBar) findViewById(ResourceUtil.getId(this, "myProgressBar"));
	}
	/**
	 * 程序主逻辑
	 */
	@SuppressLint("JavascriptInterface")
	@Override
	protected void processLogic() {		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);  											// 设置支持javascript脚本 
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true); 													// 设置可以支持缩放  
		webSettings.setDomStorageEnabled(true);
		// Every load bypasses the HTTP cache and goes to the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAllowFileAccess(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportMultipleWindows(false); 										// 不开多窗口：没有 onCreateWindow，新窗口的链接在本页打开
		webSettings.setBlockNetworkImage(false);
		mWebView.setVerticalScrollBarEnabled(true);  										// 获取webview滚动效果
		mWebView.setHorizontalScrollBarEnabled(true);  										// 获取webview滚动效果
		
		ACache cache = ACache.get(this);
		// Reads the session id cached under "sessionId" by the login dialogs and the game id
		// cached under "gameid".
		String session_id = cache.getAsString("sessionId");
		String gid = cache.getAsString("gameid");
		// Values are appended without URL encoding. For example, session id "abc" and game id "7"
		// give GAME_CARD_URL + "&session_id=abc&gid=7".
		String get_url = Constant.GAME_CARD_URL + "&session_id="
				+ session_id + "&gid=" + gid;
		// Registered before loadUrl so page scripts can reach copyCard from the first load.
		mWebView.addJavascriptInterface(new JSMethod(this), "copyCard");
		mWebView.loadUrl(get_url);
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every navigation inside this
				// WebView instead of handing it to a browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancels the load on any certificate error, so such pages are not shown.
				handler.cancel();
			}

			@Override
			public void onLoadResource(WebView view, final String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

		});
		
		mWebView.setWebChromeClient(new WebChromeClient(){ 
		    
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
					
				// Hides the bar once loading reaches 100; any lower value shows it and updates its
				// progress.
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
	 * XORs the navigation, fullscreen and immersive-sticky flags, each only on API levels that
	 * define it. Each call therefore flips the current state: on API 19, flags 0 become all three
	 * set, and a second call returns them to 0. The immersive check only chooses the log message.
	 */
	public void toggleHideyBar() {
		int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
		boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            Log.e("TAG", "Turning immersive mode mode off. ");
        } else {
            Log.e("TAG", "Turning immersive mode mode on.");
        }

        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY ;
        }

        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}
	
	/**
	 * 设置控件监听
	 */
	@Override
	protected void setListener() {
		
		mTxtClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Replaces any client set earlier. This one has no SSL override, so certificate errors get
		// the default WebViewClient handling, which cancels the load.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mWebView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
	}
	 @Override
	/*
	 * 在WebView 中网页回退
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back walks the page history first and only reaches the default handling, which closes
		// the activity, when there is no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();// 返回前一个页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	 
	@Override
	protected void loadViewLayout() {
		setContentView(ResourceUtil.getLayoutId(this, "cs_webview_package"));
	}
	@Override
	protected void getExtraParams() {
	}
	@Override
	public void onClick(View v) {
		
	}
}
