/*
 * Before each test, registers a fresh user and logs them in through the CSLogin dialog. Each test
 * then opens the account centre (PersonalActivity) the way SPGameSDK.account starts it and works
 * its screens: greeting, password change, phone, question and email binding, logout and the
 * auto-login switch. Dialogs are found by class among those shown, because loading dialogs open
 * and close between steps. Waits cover the requests that answer off the main thread.
 */
package cc.sp.gamesdk.account;

import static cc.sp.gamesdk.Ui.click;
import static cc.sp.gamesdk.Ui.dialog;
import static cc.sp.gamesdk.Ui.type;
import static cc.sp.gamesdk.Ui.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.sp.gamesdk.Ui;
import cc.sp.gamesdk.Wait;
import cc.sp.gamesdk.sdk.SPGameSDK;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.SharedPreferenceUtil;
import cc.sp.gamesdk.widget.AutoLoginDialog;
import cc.sp.gamesdk.widget.BindEmailDialog;
import cc.sp.gamesdk.widget.BindPhoneDialog;
import cc.sp.gamesdk.widget.BindQuestionDialog;
import cc.sp.gamesdk.widget.CSBindDetailDialog;
import cc.sp.gamesdk.widget.CSLogin;
import cc.sp.gamesdk.widget.CSSafetyResult;
import cc.sp.gamesdk.widget.CSSecurity;
import cc.sp.gamesdk.widget.FloatMenuManager;
import cc.sp.gamesdk.widget.ModifyPasswordDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import stubs.server.SdkServer;

/** The account centre as SPGameSDK.account opens it after a login through CSLogin. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {

    private Activity activity;
    private String name;

    @Before
    public void logIn() throws Exception {
        // A bare Activity hosts the SDK; init is given "1" and false before any login.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SPGameSDK.defaultSDK().init(activity, "1", false);
        // nanoTime modulo 10,000,000 keeps up to seven digits, e.g. 123456789012 gives
        // acc_6789012, so each test registers a different user on the server.
        name = "acc_" + System.nanoTime() % 10000000;
        Ui.register(name, "accpass1");
        Ui.Result result = new Ui.Result();
        SPGameSDK.defaultSDK().login(activity, false, result);
        // idle lets login post its CSLogin dialog so that dialog() finds it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog login = dialog();
        type(login, "et_login_username", name);
        type(login, "et_login_password", "accpass1");
        click(login, "btn_login_login");
        Wait.until(() -> result.response != null);
    }

    @After
    public void tearDown() throws Exception {
        Wait.settle();
    }

    private PersonalActivity openCentre() {
        SPGameSDK.defaultSDK().account(activity);
        // Robolectric records the started intent without launching it, so the test builds
        // PersonalActivity from that intent and runs it through setup.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(PersonalActivity.class, intent).setup().get();
    }

    /** The last dialog of that class shown (loading dialogs come and go in between). */
    private static <T extends Dialog> T shown(Class<T> type) {
        // Walks the shown dialogs from newest to oldest and returns the first of the wanted class,
        // or null if none was shown.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (type.isInstance(d)) {
                return type.cast(d);
            }
        }
        return null;
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private CSSecurity openSecurity(PersonalActivity centre) throws Exception {
        view(centre, "personal_ll").performClick();
        CSSecurity security = shown(CSSecurity.class);
        // The security labels gain a bracketed status such as (已绑定) only after the server answers,
        // so the "(" marks the screen as loaded.
        Wait.until(() -> text(security, "tv_security_mobile").contains("("));
        return security;
    }

    @Test
    public void greetsWithTheServersNameAndFallsBackToTheSavedOneWhenTheServerIsDown() throws Exception {
        TextView greeting = (TextView) view(openCentre(), "tv_username");
        // The greeting is filled in after the user-info request answers, hence the wait.
        Wait.until(() -> ("用户" + name + ",您好!").equals(greeting.getText().toString()));

        String userInfo = Constant.USER_INFO;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so requests to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constant.USER_INFO = "http://127.0.0.1:" + closed.getLocalPort() + "/users/users_index.php?return_json=1";
        }
        try {
            TextView offline = (TextView) view(openCentre(), "tv_username");
            // With the request failing, the greeting falls back to the name of the last saved
            // login.
            Wait.until(() -> ("用户" + CommonUtil.getLastLoginAccount().getUserName() + ",您好!").equals(offline.getText().toString()));
        } finally {
            // Constant.USER_INFO is static and outlives the test, so it is restored even when the
            // wait fails.
            Constant.USER_INFO = userInfo;
        }
    }

    @Test
    public void modifyPasswordSavesTheNewPassword() throws Exception {
        view(openCentre(), "modifypwd").performClick();
        ModifyPasswordDialog modify = shown(ModifyPasswordDialog.class);
        type(modify, "et_modifypwd_newpassword", "accpass2");
        type(modify, "et_modifypwd_repeatpassword", "accpass2");
        click(modify, "btn_modifypwd_modify");
        // The result dialog shows only after the server accepts the change; the saved account then
        // holds the new password and the form is closed.
        Wait.until(() -> shown(CSSafetyResult.class) != null);
        assertEquals("修改密码成功", text(shown(CSSafetyResult.class), "cs_bind_text"));
        assertEquals("accpass2", CommonUtil.getLoginAccount(name).getPassword());
        assertFalse(modify.isShowing());
    }

    @Test
    public void modifyPasswordRefusesABadNewPasswordAndAWrongOldOne() throws Exception {
        // Replacing the saved password with one the server never had makes the old password in the
        // change request wrong.
        CommonUtil.updateLoginAccount(name, "stalepass1", "cslogin");
        view(openCentre(), "modifypwd").performClick();
        ModifyPasswordDialog modify = shown(ModifyPasswordDialog.class);
        // "abc" has three characters, under the six-character minimum, so the toast is checked at
        // once without waiting for a request.
        type(modify, "et_modifypwd_newpassword", "abc");
        type(modify, "et_modifypwd_repeatpassword", "abc");
        click(modify, "btn_modifypwd_modify");
        assertEquals("密码6-20位字母 数字 下划线", ShadowToast.getTextOfLatestToast());

        type(modify, "et_modifypwd_newpassword", "accpass3");
        type(modify, "et_modifypwd_repeatpassword", "accpass3");
        click(modify, "btn_modifypwd_modify");
        Wait.until(() -> ShadowToast.showedToast("原密码错误"));
        // After the server refuses, the form stays open and the saved password is left as it was.
        assertTrue(modify.isShowing());
        assertEquals("stalepass1", CommonUtil.getLoginAccount(name).getPassword());
    }

    @Test
    public void bindPhoneAndQuestionThenSecurityShowsThemBound() throws Exception {
        PersonalActivity centre = openCentre();
        click(openSecurity(centre), "cs_ly_security_mobile");
        BindPhoneDialog bindPhone = shown(BindPhoneDialog.class);
        // nanoTime modulo 100,000,000 is padded to eight digits after 139, e.g. 42 gives
        // 13900000042, an 11-digit number new to each run.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        type(bindPhone, "et_bindphone_phonenumber", phone);
        click(bindPhone, "btn_bindphone_validatecode");
        // SdkServer keeps the last code sent for each phone; the test polls for it, then types it
        // as a user would.
        Wait.until(() -> SdkServer.lastCode(phone) != null);
        type(bindPhone, "et_bindphone_validate", SdkServer.lastCode(phone));
        click(bindPhone, "btn_bindphone_bind");
        Wait.until(() -> shown(CSSafetyResult.class) != null);
        assertEquals("恭喜绑定手机成功", text(shown(CSSafetyResult.class), "cs_bind_text"));

        click(openSecurity(centre), "cs_ly_security_question");
        BindQuestionDialog bindQuestion = shown(BindQuestionDialog.class);
        type(bindQuestion, "et_bind_answer", "游泳");
        click(bindQuestion, "btn_bindquestion_bind");
        // An answer without a chosen question is refused locally with a toast.
        assertEquals("请选择问题并填写答案", ShadowToast.getTextOfLatestToast());
        click(bindQuestion, "img_bind_questionoptions");
        // The options open as a dialog of their own, so dialog() is that list; picking row 1
        // copies its question into the form.
        click(dialog(), "lly_question1");
        assertEquals("我最喜欢的休闲运动是什么？", text(bindQuestion, "txt_bind_question"));
        type(bindQuestion, "et_bind_answer", "游泳");
        click(bindQuestion, "btn_bindquestion_bind");
        Wait.until(() -> "恭喜设置密保成功".equals(text(shown(CSSafetyResult.class), "cs_bind_text")));

        CSSecurity security = openSecurity(centre);
        // The reopened security screen shows both bindings and still shows the email as unbound.
        assertEquals("密保手机(已绑定)", text(security, "tv_security_mobile"));
        assertEquals("密保问题(已设置)", text(security, "tv_security_question"));
        assertEquals("密保邮箱(未绑定)", text(security, "tv_security_email"));
        click(security, "cs_ly_security_mobile");
        assertEquals("您绑定的手机：" + phone, text(shown(CSBindDetailDialog.class), "txt_bind_detail"));

        click(openSecurity(centre), "cs_ly_security_email");
        BindEmailDialog bindEmail = shown(BindEmailDialog.class);
        type(bindEmail, "et_bind_email", "not-an-email");
        click(bindEmail, "btn_bindemail_bind");
        Wait.until(() -> ShadowToast.showedToast("邮箱格式不正确"));
        assertTrue(bindEmail.isShowing());
    }

    @Test
    public void logoutNotifiesHidesTheFloatMenuBroadcastsAndCloses() {
        final boolean[] notified = {false};
        SPGameSDK.defaultSDK().setOnLogoutListener(() -> notified[0] = true);
        // idle lets any work posted while showing the menu run before the windows are scanned.
        FloatMenuManager.getInstance().showFloatMenu(activity, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View floatButton = null;
        // Scans every window view for an attached TextView reading "SDK"; if several match, the
        // last one wins.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v instanceof TextView && v.isAttachedToWindow() && "SDK".contentEquals(((TextView) v).getText())) {
                floatButton = v;
            }
        }
        assertNotNull(floatButton);
        PersonalActivity centre = openCentre();
        view(centre, "cs_exit").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(notified[0]);
        assertFalse(floatButton.isAttachedToWindow());
        boolean broadcast = false;
        for (Intent i : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            // ORs over all recorded broadcasts, so the logout action passes wherever it sits in
            // the list.
            broadcast |= "com.cs.csgamesdk.logout".equals(i.getAction());
        }
        assertTrue(broadcast);
        assertTrue(centre.isFinishing());
    }

    @Test
    public void autoLoginSwitchFlipsThePreferenceLoginReads() throws Exception {
        CheckBox autoLogin = (CheckBox) view(openCentre(), "cb_login");
        assertFalse(autoLogin.isChecked());
        autoLogin.performClick();
        assertTrue(autoLogin.isChecked());
        // Read with false as the default, so a true result proves the click wrote the preference;
        // the later read uses true as the default for the same reason.
        assertTrue(SharedPreferenceUtil.getPreference(activity, "autologin", false));
        Ui.Result auto = new Ui.Result();
        SPGameSDK.defaultSDK().login(activity, true, auto);
        // With the preference on, login finishes without typing, and an AutoLoginDialog is among
        // the shown dialogs.
        Wait.until(() -> auto.response != null);
        AutoLoginDialog shownBefore = shown(AutoLoginDialog.class);
        assertEquals(name, auto.response.getUsername());

        autoLogin.performClick();
        assertFalse(autoLogin.isChecked());
        assertFalse(SharedPreferenceUtil.getPreference(activity, "autologin", true));
        SPGameSDK.defaultSDK().login(activity, true, new Ui.Result());
        shadowOf(Looper.getMainLooper()).idle();
        // With it off, login shows CSLogin again and no new AutoLoginDialog appears: the newest
        // one is still the instance from the first login.
        assertTrue(dialog() instanceof CSLogin);
        assertNotNull(shownBefore);
        assertSame(shownBefore, shown(AutoLoginDialog.class));
    }
}
