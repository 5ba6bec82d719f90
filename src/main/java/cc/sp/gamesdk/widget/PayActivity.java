/*
 * An activity that shows a payment page in a WebView, with the page URL built from intent extras.
 * getExtraParams copies the extras into fields, and loadViewLayout sets the layout. findViewById
 * grabs the WebView and close button and configures the web settings. processLogic turns the
 * fields into a query string and loads it, and setListener wires the close button and a
 * WebViewClient. The extras must be read before processLogic, or every parameter is null. The back
 * key first walks back through the web history and only then falls through to the default
 * handling.
 */
package cc.sp.gamesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cc.sp.gamesdk.http.httplibrary.RequestParams;
import cc.sp.gamesdk.ui.PayBaseActivity;
import cc.sp.gamesdk.util.ActivityTask;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.DeviceManager;
import cc.sp.gamesdk.util.LogUtil;
import cc.sp.gamesdk.util.ResourceUtil;

public class PayActivity extends PayBaseActivity {
    /**
     * Filled from the intent extras "body", "game", "total_fee", "userName", "server", "gameID"
     * and "extra_info"; each is null when its extra is absent.
     */
    private String body, game, total_fee, userName, server, gameID, extra_info;
    private TextView mTxtClose;
    private WebView mWebView;
    private RequestParams mParams;
    private Context context;

    /**
     * Adds translucent status-bar and navigation-bar flags to the window; it does not finish or
     * navigate.
     */
    @Override
    public void onClick(View v) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    protected void findViewById() {
        mWebView = (WebView) findViewById(ResourceUtil.getId(this, "jq_yibaopay_webview"));
        mTxtClose = (TextView) findViewById(ResourceUtil.getId(this, "txt_pay_close"));

        // JavaScript and DOM storage are on for the payment page. Wide viewport with overview mode
        // fits the page to the screen width, and geolocation data is stored under the app's files
        // directory.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(getFilesDir().getPath());
        webSettings.setDomStorageEnabled(true);

        // Gives the WebView focus so the page's form fields can receive keyboard input.
        mWebView.requestFocus();

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(ResourceUtil.getLayoutId(this, "cs_yibaopay_dialog"));
    }

    @Override
    protected void processLogic() {
        // The fields are renamed to query keys here: total_fee becomes amount, userName becomes
        // username, gameID becomes game_id, and the device IMEI becomes uni.
        mParams = new RequestParams();
        mParams.put("game", game);
        mParams.put("username", userName);
        mParams.put("amount", total_fee);
        mParams.put("extra_info", extra_info);
        mParams.put("uni", DeviceManager.getInstance().getImei(this));
        mParams.put("game_id", gameID);
        mParams.put("server", server);
        LogUtil.e("其他支付方式", "https://s.sdk.example/pay.php?" + mParams.getParamString());
        // The final URL is Constant.JQ_YIBAO_PAY, then "?", then the query with surrounding
        // whitespace trimmed.
        String URL = Constant.JQ_YIBAO_PAY + "?" + mParams.getParamString().trim();
        mWebView.loadUrl(URL);
        // The keyboard starts hidden, and the window resizes when the keyboard appears so the
        // page's inputs stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mWebView.setWebViewClient(new WebViewClient() {

            // Cancelling the handler stops the load on any certificate error instead of
            // proceeding.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }
        });

    }

    @Override
    protected void setListener() {
        mTxtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing exits the activities tracked by ActivityTask, then finishes this one.
                ActivityTask.getInstance().exit();

                finish();
            }
        });


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView, and returning true keeps the navigation
                // from leaving the app.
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
    protected void getExtraParams() {
        Intent mIntent = getIntent();
        body = mIntent.getStringExtra("body");
        total_fee = mIntent.getStringExtra("total_fee");
        userName = mIntent.getStringExtra("userName");
        server = mIntent.getStringExtra("server");
        game = mIntent.getStringExtra("game");
        extra_info = mIntent.getStringExtra("extra_info");
        gameID = mIntent.getStringExtra("gameID");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates the page history while there is history; otherwise the default back
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
