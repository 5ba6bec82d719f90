/*
 * Each test starts from a fresh account whose phone, security question and e-mail are bound
 * through USER_SECURITY posts, then walks the recovery screen reached from the login dialog.
 * Verification codes are read with SdkServer.lastCode. newCode waits for a code that differs from
 * the one already issued, so a resent code is never confused with the binding code. A successful
 * recovery finishes its screen and the login dialog then signs in with the new password. A refused
 * one shows a toast and leaves the screen open.
 */
package cc.sp.gamesdk.ui;

import static cc.sp.gamesdk.Ui.click;
import static cc.sp.gamesdk.Ui.dialog;
import static cc.sp.gamesdk.Ui.type;
import static cc.sp.gamesdk.Ui.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cc.sp.gamesdk.Ui;
import cc.sp.gamesdk.Wait;
import cc.sp.gamesdk.http.httplibrary.RequestParams;
import cc.sp.gamesdk.http.response.Response;
import cc.sp.gamesdk.http.work.DataCallback;
import cc.sp.gamesdk.http.work.JHttpClient;
import cc.sp.gamesdk.sdk.SPGameSDK;
import cc.sp.gamesdk.util.Constant;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.SdkServer;

/**
 * Password recovery as the login dialog's "forgot password" link opens it: by bound phone, by
 * security question and by bound e-mail; the new password reaches the open login dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    private static final String QUESTION = "我最喜欢的运动员是谁？"; // row lly_question2 of the picker

    private Activity activity;
    private String name, phone, email;
    private Dialog login;
    /**
     * Holds the login callback result for the latest forgotPassword round; logsInWith reads its
     * response, so it is replaced on every round.
     */
    private Ui.Result result;

    /** An account with phone, question and e-mail bound, set up on the server stand-in. */
    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SPGameSDK.defaultSDK().init(activity, "1", false);
        // nanoTime modulo 10^8 gives at most eight digits, so names differ between runs and the
        // phone is always 137 followed by exactly eight zero-padded digits; e.g. n=4207 gives
        // "13700004207".
        long n = System.nanoTime() % 100000000;
        name = "fp_" + n;
        phone = "137" + String.format("%08d", n);
        email = name + "@qq.com";
        Ui.register(name, "oldpass1");
        // Phone binding takes two steps: step 1 makes the server issue a code for the phone, and
        // step 2 returns it as captcha. lastCode can be read here only because security waits for
        // step 1 to succeed.
        security("do", "bind_cellphone", "step", "1", "cellphone", phone);
        security("do", "bind_cellphone", "step", "2", "cellphone", phone, "captcha", SdkServer.lastCode(phone));
        security("do", "pwd_bh", "question", QUESTION, "answer", "姚明");
        security("do", "userinfo_up", "email", email);
    }

    @After
    public void tearDown() throws Exception {
        Wait.settle();
    }

    /**
     * Takes alternating keys and values, so an odd count would index past the end at kv[i + 1]. It
     * blocks until onSuccess and requires status "0", so each setup step has succeeded before the
     * next one is sent.
     */
    private void security(String... kv) throws Exception {
        RequestParams params = new RequestParams();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        final AtomicReference<Response> done = new AtomicReference<>();
        JHttpClient.post(activity, Constant.USER_SECURITY, params, Response.class, new DataCallback<Response>() {
            public void onStart() {
            }

            public void onSuccess(int statusCode, Header[] headers, Response response) {
                done.set(response);
            }

            // Failures are ignored, so a failed request leaves done null and the wait never gets a
            // response to check.
            public void onFailure(int statusCode, Header[] headers, String body, Exception e) {
            }

            public void onFinish() {
            }
        });
        Wait.until(() -> done.get() != null);
        assertEquals("0", done.get().getStatus());
    }

    /** Opens the login dialog, types the account and follows its "forgot password" link to a tab. */
    private FindPasswordActivity forgotPassword(String tab) {
        result = new Ui.Result();
        SPGameSDK.defaultSDK().login(activity, false, result);
        // Idles so the dialog that login() posts exists before dialog() fetches it.
        shadowOf(Looper.getMainLooper()).idle();
        login = dialog();
        type(login, "et_login_username", name);
        // The link only records the intent to start an activity, so the activity is built from
        // that intent here. The username typed just before appears in the recovery screen's own
        // field.
        click(login, "txt_login_forget_password");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, intent).setup().get();
        // The tab click switches pages, and idling lets the chosen page settle before its views
        // are looked up.
        view(find, tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return find;
    }

    private static void enter(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** The recovery closed its screen, the open login dialog got the new password and logs in. */
    private void logsInWith(FindPasswordActivity find, String password) throws Exception {
        // Waits for the screen to finish and then for the dialog's password field to hold the new
        // value. Clicking login any earlier could submit the old text.
        Wait.until(find::isFinishing);
        EditText loginPassword = (EditText) view(login, "et_login_password");
        Wait.until(() -> password.equals(loginPassword.getText().toString()));
        click(login, "btn_login_login");
        Wait.until(() -> result.response != null);
        assertEquals(name, result.response.getUsername());
    }

    /**
     * Waits until the target has a code that differs from old, where a null old accepts any code,
     * then returns it; e.g. a binding code 111111 followed by a resent 222222 returns 222222.
     */
    private String newCode(String target, String old) throws Exception {
        Wait.until(() -> SdkServer.lastCode(target) != null && !SdkServer.lastCode(target).equals(old));
        return SdkServer.lastCode(target);
    }

    @Test
    public void recoversByPhoneByQuestionAndByEmail() throws Exception {
        FindPasswordActivity find = forgotPassword("cs_findpwd_mobilefindpwd");
        assertEquals(name, text(find, "et_mobilefindpwd_username"));
        // The binding code is captured before a new one is requested so newCode can tell the two
        // apart.
        String bindCode = SdkServer.lastCode(phone);
        view(find, "btn_mobilefindpwd_validatecode").performClick();
        enter(find, "et_mobilefindpwd_validatacode", newCode(phone, bindCode));
        enter(find, "et_mobilefindpwd_newpwd", "phonepass1");
        view(find, "btn_mobilefindpwd_submit").performClick();
        logsInWith(find, "phonepass1");

        find = forgotPassword("cs_findpwd_questionfindpwd");
        view(find, "img_questionfindpwd_questionoptions").performClick();
        // lly_question2 is the picker row for the question bound in setUp, and choosing it fills
        // the question field with that text.
        click(dialog(), "lly_question2");
        assertEquals(QUESTION, text(find, "txt_questionfindpwd_question"));
        enter(find, "et_questionfindpwd_answer", "姚明");
        enter(find, "et_questionfindpwd_newpassword", "askpass12");
        view(find, "btn_questionfindpwd_submit").performClick();
        logsInWith(find, "askpass12");

        find = forgotPassword("cs_findpwd_emailfindpwd");
        assertEquals(name, text(find, "et_emailfindpwd_username"));
        view(find, "btn_emailfindpwd_validatecode").performClick();
        // No code was ever issued to the e-mail, so null serves as the old value.
        enter(find, "et_emailfindpwd_validatacode", newCode(email, null));
        // The prompt masks the address as the first letter of the local part, then three
        // asterisks, then the domain, so any fp_ name shows as f***@qq.com.
        assertEquals("验证码已发送至您的邮箱f***@qq.com", text(find, "cs_emailfind_prompt"));
        enter(find, "et_emailfindpwd_newpwd", "mailpass1");
        view(find, "btn_emailfindpwd_submit").performClick();
        logsInWith(find, "mailpass1");
    }

    @Test
    public void aWrongCodeOrAnswerIsRefused() throws Exception {
        FindPasswordActivity find = forgotPassword("cs_findpwd_mobilefindpwd");
        String bindCode = SdkServer.lastCode(phone);
        view(find, "btn_mobilefindpwd_validatecode").performClick();
        String code = newCode(phone, bindCode);
        // Picks a code that always differs from the real one: 654321 if the server issued 123456,
        // otherwise 123456.
        enter(find, "et_mobilefindpwd_validatacode", code.equals("123456") ? "654321" : "123456");
        enter(find, "et_mobilefindpwd_newpwd", "phonepass1");
        view(find, "btn_mobilefindpwd_submit").performClick();
        Wait.until(() -> ShadowToast.showedToast("验证码错误"));
        assertFalse(find.isFinishing());

        // The same screen switches to the question tab, which works only because the refused phone
        // attempt left the activity open.
        view(find, "cs_findpwd_questionfindpwd").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        view(find, "img_questionfindpwd_questionoptions").performClick();
        click(dialog(), "lly_question2");
        // This answer differs from the one bound in setUp, so the server must refuse it.
        enter(find, "et_questionfindpwd_answer", "刘翔");
        enter(find, "et_questionfindpwd_newpassword", "askpass12");
        view(find, "btn_questionfindpwd_submit").performClick();
        Wait.until(() -> ShadowToast.showedToast("密保问题或答案错误"));
        assertFalse(find.isFinishing());
    }
}
