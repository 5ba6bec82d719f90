/*
 * Activity that shows a fixed agreement web page inside a WebView, with a progress bar and a close
 * button. Its BaseActivity hooks bind views by resource name through ResourceUtil, configure and
 * load the WebView, and wire the close button to finish(). Page progress from the WebChromeClient
 * drives the bar. The back key walks the WebView's history before it falls back to the default
 * activity behaviour.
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

public class AgreementWebView extends BaseActivity {

	/**
	 * All three views are looked up in findViewById(), so they stay null until that hook has run.
	 */
	private WebView mWebView;
	private ImageView mTxtClose;
	private ProgressBar bar;

	@Override
	protected void getExtraParams() {

	}

	@Override
	protected void findViewById() {
		// Ids are resolved at runtime from name strings rather than R constants.
		mWebView = (WebView) findViewById(ResourceUtil.getId(this, "agreement_webview"));
		mTxtClose = (ImageView) findViewById(ResourceUtil.getId(this, "back"));
		bar = (ProgressBar) findViewById(ResourceUtil.getId(this, "myProgressBar"));
	}

	@Override
	protected void processLogic() {

		// Settings are applied before loadUrl so that the first load already uses them.
		WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Together with setUseWideViewPort below, this fits a wide page to the screen width.
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);

        // 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 不读本地文件
        webSettings.setAllowFileAccess(false);

        webSettings.setUseWideViewPort(true);

        // 不开多窗口：没有 onCreateWindow，新窗口的链接在本页打开
        webSettings.setSupportMultipleWindows(false);

        // Images stay enabled, so pages with images render in full.
        webSettings.setBlockNetworkImage(false);

        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);

        String url = "https://m.portal.example/html/usersProtocol.html";
        mWebView.loadUrl(url);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            //在WebView里继续打开的网页（不启动浏览器）
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is reloaded in this same WebView, so no other app is opened for
                // navigation.
                view.loadUrl(url);
                return true;//已由上面的 loadUrl 加载，返回true 避免 webview 再加载一次
            }

            // 证书校验失败时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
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
            // 当前进度加载条
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                // For example, progress 40 shows the bar at 40 and progress 100 hides it; any
                // later load shows it again.
                if (newProgress == 100) {
                    bar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    bar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    bar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }

        });
	}

	/**
	 * Reads the decor view's UI flags, flips the hide-navigation, fullscreen and sticky-immersive
	 * bits on API levels that define them, and writes the result back, so each call reverses the
	 * previous state.
	 */
	public void toggleHideyBar() {

	    // The UI options currently enabled are represented by a bitfield.
	    // getSystemUiVisibility() gives us that bitfield.
	    int uiOptions = getWindow().getDecorView().getSystemUiVisibility();

	    // OR-ing a flag in leaves the value unchanged only when that bit is already set, so this
	    // tests for sticky immersive mode.
	    boolean isImmersiveModeEnabled =
	            ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
	    if (isImmersiveModeEnabled) {
	        Log.e("TAG", "Turning immersive mode mode off. ");
	    } else {
	        Log.e("TAG", "Turning immersive mode mode on.");
	    }

	    // Hide navigation, fullscreen and sticky immersive flags are all toggled together.

	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	        //noinspection all
	        uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
	    }

	    // XOR toggles the bit, setting it when it is clear and clearing it when it is set.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	        //noinspection all
	        uiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
	    }

	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
	        //noinspection all
	        uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	    }

	        View decorView = getWindow().getDecorView();
	        decorView.setSystemUiVisibility(uiOptions);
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
	protected void loadViewLayout() {

		setContentView(ResourceUtil.getLayoutId(this, "cs_webview_agreement"));
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page only while the WebView has history; otherwise the default
		// handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

}
