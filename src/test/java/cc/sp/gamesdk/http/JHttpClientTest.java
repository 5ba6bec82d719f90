/*
 * Checks JHttpClient GET and POST requests that return a LoginResponse. The call helper sends one
 * request with a progress callback and returns the parsed body once onSuccess stores it, and
 * account builds the login form. One test registers, logs in, checks that the progress dialog
 * closed, and is then refused a wrong password; the other clears the active network and expects a
 * toast and no dialog. setUp calls Constant.updataUrl before anything reads the Constant
 * endpoints.
 */
package cc.sp.gamesdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import cc.sp.gamesdk.Wait;
import cc.sp.gamesdk.http.httplibrary.RequestParams;
import cc.sp.gamesdk.http.progress.DefaultHttpProgress;
import cc.sp.gamesdk.http.response.LoginResponse;
import cc.sp.gamesdk.http.work.JHttpClient;
import cc.sp.gamesdk.http.work.ProgressDataCallback;
import cc.sp.gamesdk.util.Constant;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class JHttpClientTest {

    private Activity activity;

    @Before
    public void setUp() {
        // This runs first in every setup, ahead of building the activity and before any request
        // reads an endpoint from Constant.
        Constant.updataUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sends one request and returns the parsed body, where get chooses JHttpClient.get over post.
     * The AtomicReference carries the response from the callback to the test thread, and the wait
     * ends only once it is non-null. Failures are not handled, so a request that never reaches
     * onSuccess gives no result.
     */
    private LoginResponse call(boolean get, String url, RequestParams params) throws Exception {
        final AtomicReference<LoginResponse> result = new AtomicReference<>();
        // The progress object is given the activity, and the test later reads the latest dialog
        // through ShadowDialog to check that it was dismissed.
        ProgressDataCallback<LoginResponse> callback = new ProgressDataCallback<LoginResponse>(new DefaultHttpProgress(activity, "正在登录...")) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, LoginResponse response) {
                result.set(response);
            }
        };
        if (get) {
            JHttpClient.get(activity, url, params, LoginResponse.class, callback);
        } else {
            JHttpClient.post(activity, url, params, LoginResponse.class, callback);
        }
        Wait.until(() -> result.get() != null);
        return result.get();
    }

    /**
     * The same do=login form is sent to both the register and login endpoints; only the URL
     * differs.
     */
    private RequestParams account(String name, String password) {
        RequestParams params = new RequestParams();
        params.put("do", "login");
        params.put("username", name);
        params.put("password", password);
        return params;
    }

    @Test
    public void registersByPostThenLogsInByGetAndRefusesAWrongPassword() throws Exception {
        // Registration must come first because the GET login below uses this fresh account. Status
        // "0" is what these tests take as accepted, and any other value as refused.
        LoginResponse registered = call(false, Constant.REGISTER, account("httpuser1", "goodpass1"));
        assertEquals("0", registered.getStatus());

        LoginResponse login = call(true, Constant.LOGIN, account("httpuser1", "goodpass1"));
        assertEquals("0", login.getStatus());
        assertFalse(login.getSession_id().isEmpty());
        assertEquals("httpuser1", login.getData().getUsername());

        // The latest dialog belongs to the last request, and once its response has arrived it must
        // be dismissed and no longer showing.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(progress).hasBeenDismissed());
        assertFalse(progress.isShowing());

        // A wrong password still comes back through onSuccess, carrying a non-zero status and the
        // message text instead of a failure callback.
        LoginResponse refused = call(false, Constant.LOGIN, account("httpuser1", "wrongpass"));
        assertNotEquals("0", refused.getStatus());
        assertEquals("密码错误", refused.getMsg());
    }

    @Test
    public void withoutNetworkItToastsInsteadOfSending() {
        // Setting the active NetworkInfo to null makes the device appear to have no connection.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        final AtomicReference<LoginResponse> result = new AtomicReference<>();
        // There is no wait before the assertions, so the network check, the toast and the absence
        // of a progress dialog all happen synchronously inside post, before anything is sent.
        JHttpClient.post(activity, Constant.LOGIN, account("httpuser1", "goodpass1"), LoginResponse.class,
                new ProgressDataCallback<LoginResponse>(new DefaultHttpProgress(activity, "正在登录...")) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, LoginResponse response) {
                        result.set(response);
                    }
                });
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
