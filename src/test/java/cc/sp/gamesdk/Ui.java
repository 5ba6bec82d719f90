/*
 * Test helpers that resolve view names through ResourceUtil.getId and find, fill or click those
 * views in dialogs and activities. dialog() returns the dialog Robolectric saw shown last, so a
 * helper call acts on whatever opened most recently. register blocks the test until the
 * registration request has answered.
 */
package cc.sp.gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import cc.sp.gamesdk.http.httplibrary.RequestParams;
import cc.sp.gamesdk.http.response.LoginResponse;
import cc.sp.gamesdk.http.work.DataCallback;
import cc.sp.gamesdk.http.work.JHttpClient;
import cc.sp.gamesdk.sdk.SPCallback;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.ResourceUtil;

import org.apache.http.Header;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** Finds, types into and clicks views by the names the SDK's layouts use; registers test users. */
public final class Ui {

    public static View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id));
    }

    public static View view(Activity activity, String id) {
        return activity.findViewById(ResourceUtil.getId(activity, id));
    }

    /**
     * Throws ClassCastException if the named view is not an EditText.
     */
    public static void type(Dialog dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    public static void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Records what an SDK login reports. */
    public static class Result implements SPCallback<LoginResponse> {
        /**
         * Filled from the SDK's callback; tests poll response or failed through Wait.until.
         */
        public LoginResponse response;
        public int code;
        public boolean failed;

        @Override
        public void onSuccess(int code, LoginResponse response) {
            this.code = code;
            this.response = response;
        }

        @Override
        public void onFailure() {
            failed = true;
        }
    }

    /** Creates the account on the server stand-in (set-up, not a job). */
    public static void register(String name, String password) throws Exception {
        Constant.updataUrl();
        // The reply comes on another thread, so the result goes through an AtomicReference that
        // the polling thread can see.
        final AtomicReference<String> done = new AtomicReference<>();
        RequestParams params = new RequestParams();
        params.put("username", name);
        params.put("password", password);
        JHttpClient.post(org.robolectric.RuntimeEnvironment.getApplication(), Constant.REGISTER, params, String.class, new DataCallback<String>() {
            public void onStart() {
            }

            public void onSuccess(int statusCode, Header[] headers, String body) {
                done.set(body);
            }

            // Failure also sets done, so the wait ends on either outcome and register returns
            // normally in both cases.
            public void onFailure(int statusCode, Header[] headers, String body, Exception e) {
                done.set("failed");
            }

            public void onFinish() {
            }
        });
        // Polls for up to about ten seconds, running main-looper work between checks.
        Wait.until(() -> done.get() != null);
    }
}
