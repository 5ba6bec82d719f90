/*
 * A dialog that shows a web login page at the given URL and passes the result back through a
 * JavaScript bridge. processLogic turns on JavaScript, clears session cookies, loads the URL and
 * exposes a QQLoginJSObject, built from this dialog, the callback and the URL, to the page as
 * "android". setListener keeps every link inside the same WebView.
 */
package cc.sp.gamesdk.widget;

import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.sp.gamesdk.http.response.LoginResponse;
import cc.sp.gamesdk.js.QQLoginJSObject;
import cc.sp.gamesdk.sdk.SPCallback;
import cc.sp.gamesdk.util.ResourceUtil;

public class QQLoginDialog extends BaseDialog {
    private WebView mWebView;
    private String mUrl;
    private SPCallback<LoginResponse> mCallback;

    public QQLoginDialog(Context mContext, String url, SPCallback<LoginResponse> mCallback) {
        super(mContext, true);
        mUrl = url;
        this.mCallback = mCallback;
    }

    /**
     * Empty: no clicks are handled here, and all interaction goes through the web page.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void findViewById() {
        mWebView = (WebView) findViewById(ResourceUtil.getId(getContext(), "wv_qqlogin"));
    }

    @Override
    protected void processLogic() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Removing session cookies keeps an earlier browser session from carrying over into this
        // login.
        CookieManager.getInstance().removeSessionCookie();
        mWebView.loadUrl(mUrl);
        // Page scripts reach the bridge as window.android, which holds this dialog and mCallback
        // so it can report the login result.
        mWebView.addJavascriptInterface(new QQLoginJSObject(this, mCallback, mUrl), "android");
    }

    @Override
    protected void setListener() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Redirects stay in this WebView, and returning true keeps the login from leaving
                // the dialog.
                mWebView.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView(ResourceUtil.getLayoutId(getContext(), "cs_dialog_qqlogin"));
    }
}
