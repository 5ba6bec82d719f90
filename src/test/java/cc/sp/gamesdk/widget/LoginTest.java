/*
 * Drives the SDK's login dialogs under Robolectric against SdkServer, covering account, register,
 * one-tap register, phone code, auto login, QQ and the back key. Each test starts an activity and
 * initialises SPGameSDK on it. It opens login through openLogin, and asserts on the shared
 * Ui.Result that the SDK's login callback fills in. Server answers are waited for with Wait.until
 * rather than asserted at once. Side effects are read back from CommonUtil, SharedPreferenceUtil
 * and ACache. tearDown calls Wait.settle after every test.
 */
package cc.sp.gamesdk.widget;

import static cc.sp.gamesdk.Ui.click;
import static cc.sp.gamesdk.Ui.dialog;
import static cc.sp.gamesdk.Ui.type;
import static cc.sp.gamesdk.Ui.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.webkit.WebView;

import cc.sp.gamesdk.Ui;
import cc.sp.gamesdk.Wait;
import cc.sp.gamesdk.entity.Account;
import cc.sp.gamesdk.js.QQLoginJSObject;
import cc.sp.gamesdk.sdk.SPGameSDK;
import cc.sp.gamesdk.util.ACache;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubs.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Activity activity;
    /**
     * Handed to every login in a test, so it holds the last answer or failure; a test that needs a
     * second answer to arrive must use a new Result.
     */
    private final Ui.Result result = new Ui.Result();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs before every test so each login call finds the SDK initialised on this test's
        // activity.
        SPGameSDK.defaultSDK().init(activity, "1", false);
    }

    @After
    public void tearDown() throws Exception {
        Wait.settle();
    }

    private Dialog openLogin(boolean autoLogin) {
        SPGameSDK.defaultSDK().login(activity, autoLogin, result);
        // login posts the dialog to the main looper; idling runs that work so dialog() can find
        // the dialog that is now showing.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog();
    }

    @Test
    public void accountLoginReportsSessionSavesAccountAndRefusesBadInput() throws Exception {
        Ui.register("login_alice", "alicepass1");
        Dialog login = openLogin(false);
        assertTrue(login instanceof CSLogin);

        // An empty account is refused locally, so the toast is checked at once with no wait.
        click(login, "btn_login_login");
        assertEquals("请输入您的账号", ShadowToast.getTextOfLatestToast());

        type(login, "et_login_username", "login_alice");
        type(login, "et_login_password", "wrongpass1");
        click(login, "btn_login_login");
        // A wrong password is only toasted; the callback is not called, which is why
        // result.response is still null and the same dialog can be retried.
        Wait.until(() -> ShadowToast.showedToast("密码错误"));
        assertNull(result.response);

        type(login, "et_login_password", "alicepass1");
        click(login, "btn_login_login");
        Wait.until(() -> result.response != null);
        assertEquals(200, result.code);
        assertEquals("login_alice", result.response.getUsername());
        assertFalse(result.response.getSessionId().isEmpty());
        // A success dismisses the dialog and records the account as the last login, which the
        // history popup reads next.
        assertFalse(login.isShowing());
        assertEquals("login_alice", CommonUtil.getLastLoginAccount().getUserName());

        // A second login offers the saved accounts; item 0 of the popup list is the account that
        // just logged in.
        Dialog again = openLogin(false);
        click(again, "img_login_more");
        PopupWindow history = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) history.getContentView().findViewById(
                cc.sp.gamesdk.util.ResourceUtil.getId(activity, "cs_lv_miltiaccount"));
        assertEquals("login_alice", ((Account) list.getAdapter().getItem(0)).getUserName());
    }

    @Test
    public void registerAndOneTapRegisterLogIn() throws Exception {
        Dialog login = openLogin(false);
        click(login, "txt_register");
        Dialog register = dialog();
        assertTrue(register instanceof CSRegister);
        type(register, "et_register_username", "login_alice");
        type(register, "et_register_password", "whatever1");
        // The name is taken on the server only after it has been typed, so the duplicate is found
        // when the click reaches the server.
        Ui.register("login_alice", "alicepass1");
        click(register, "btn_register_register");
        Wait.until(() -> ShadowToast.showedToast("该用户名已被注册"));

        type(register, "et_register_username", "login_bob");
        type(register, "et_register_password", "bobpass12");
        click(register, "btn_register_register");
        Wait.until(() -> result.response != null);
        assertEquals("login_bob", result.response.getUsername());
        assertEquals("bobpass12", CommonUtil.getLoginAccount("login_bob").getPassword());

        // result.response is already set by the registration above, so waiting on it would pass at
        // once; a new Result waits for the one-tap answer only.
        Ui.Result oneTap = new Ui.Result();
        SPGameSDK.defaultSDK().login(activity, false, oneTap);
        shadowOf(Looper.getMainLooper()).idle();
        // With the account field cleared, quick register produces an account named after the
        // device id from CommonUtil.getMobileIMIE.
        type(dialog(), "et_login_username", "");
        click(dialog(), "quick_register");
        Wait.until(() -> oneTap.response != null);
        assertEquals(CommonUtil.getMobileIMIE(activity), oneTap.response.getUsername());
    }

    @Test
    public void phoneLoginWithTheSentCode() throws Exception {
        Dialog login = openLogin(false);
        click(login, "txt_login_phone");
        Dialog phone = dialog();
        assertTrue(phone instanceof CSMobileLogin);
        type(phone, "et_login_phone", "13800138000");
        click(phone, "txt_login_forget_code");
        Wait.until(() -> SdkServer.lastCode("13800138000") != null);

        // Chooses a code that differs from the one sent: if the server sent "000000" it types
        // "111111", otherwise "000000".
        type(phone, "et_login_code", "000000".equals(SdkServer.lastCode("13800138000")) ? "111111" : "000000");
        click(phone, "btn_login_phone");
        // A wrong code ends in the failure flag rather than a toast, and no response is given.
        Wait.until(() -> result.failed);
        assertNull(result.response);

        type(phone, "et_login_code", SdkServer.lastCode("13800138000"));
        click(phone, "btn_login_phone");
        Wait.until(() -> result.response != null);
        assertEquals("13800138000", result.response.getUsername());
        // Phone login leaves "sign" set to "1" in ACache; the auto-login test below sets the same
        // key by hand.
        assertEquals("1", ACache.get(activity).getAsString("sign"));
    }

    @Test
    public void autoLoginUsesTheSavedAccountWithoutTyping() throws Exception {
        Ui.register("login_carol", "carolpass1");
        // Saved account, the autologin preference and login(true) together make the SDK log in
        // without anyone typing.
        CommonUtil.saveLoginAccount(activity, "login_carol", "carolpass1", "cslogin");
        SharedPreferenceUtil.savePreference(activity, "autologin", true);
        openLogin(true);
        Wait.until(() -> result.response != null);
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof AutoLoginDialog);
        assertEquals("login_carol", result.response.getUsername());
    }

    /**
     * Counts every dialog of the given class that has been shown in this test, whether or not it
     * is still open.
     */
    private static long shown(Class<?> type) {
        return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).count();
    }

    @Test
    public void autoLoginShowsItsProgressAndCancelStopsIt() throws Exception {
        // This account is never registered on the server; the cancel comes before any answer is
        // used.
        CommonUtil.saveLoginAccount(activity, "login_fay", "faypass12", "cslogin");
        SharedPreferenceUtil.savePreference(activity, "autologin", true);
        Dialog auto = openLogin(true);
        assertTrue(auto instanceof AutoLoginDialog && auto.isShowing());
        click(auto, "btn_autologin_cancel");
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel falls back to exactly one account dialog and reports nothing.
        assertEquals(1, shown(CSLogin.class));
        assertNull(result.response);

        ACache.get(activity).put("sign", "1");
        SPGameSDK.defaultSDK().login(activity, true, result);
        // Real time is let pass before idling; with "sign" set, auto login ends on the phone login
        // dialog.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown(CSMobileLogin.class));
    }

    @Test
    public void qqLoginWithTheServersResultSavesTheAccount() throws Exception {
        Ui.register("login_dave", "davepass12");
        // The dialog is built directly with the QQ login URL instead of being reached from the
        // login dialog.
        QQLoginDialog qq = new QQLoginDialog(activity, Constant.QQ_LOGIN, result);
        qq.show();
        WebView web = (WebView) view(qq, "wv_qqlogin");
        // The page's bridge object is the one registered on the WebView under the name "android".
        QQLoginJSObject bridge = (QQLoginJSObject) shadowOf(web).getJavascriptInterface("android");

        // Posts the credentials to the QQ login URL as the page's form would, so the server
        // answers with a page that calls qqCallback.
        HttpURLConnection post = (HttpURLConnection) new URL(Constant.QQ_LOGIN).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write("username=login_dave&password=davepass12".getBytes("UTF-8"));
        }
        String page;
        try (InputStream in = post.getInputStream()) {
            // The "\A" delimiter makes Scanner return the whole body as one token.
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // Takes the text between "qqCallback(" (11 characters, hence the + 11) and the last ");".
        // For qqCallback("{...}"); that is the quoted literal "{...}".
        String literal = page.substring(page.indexOf("qqCallback(") + 11, page.lastIndexOf(");"));
        // "<\/" is turned back into "</" before fastjson parses the literal into the Java string
        // the bridge receives.
        bridge.qqCallback((String) JSON.parse(literal.replace("<\\/", "</")));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(result.response);
        assertEquals("login_dave", result.response.getUsername());
        // A QQ login is saved with the type "qq_login".
        assertEquals("qq_login", CommonUtil.getLastLoginAccount().getType());
    }

    @Test
    public void backOnTheLoginDialogReportsFailure() {
        Dialog login = openLogin(false);
        // Back reports a failure through the callback and closes the dialog.
        login.onBackPressed();
        assertTrue(result.failed);
        assertFalse(login.isShowing());
    }
}
