/*
 * Tests the floating SDK button, its popup menu, the SDK web pages and the overlay shown after
 * login. Windows are found through WindowManagerGlobal: floatButtons collects the TextViews
 * labelled SDK, and overlay finds an attached view by resource id. loginWithCsLogin registers and
 * signs in through the login dialog, openMenu clicks the first button and returns the latest
 * popup, and clickItem clicks one menu row and returns the intent it started. tearDown resets the
 * static vouchersStatus, because one test sets it to 1.
 */
package cc.sp.gamesdk.widget;

import static cc.sp.gamesdk.Ui.click;
import static cc.sp.gamesdk.Ui.dialog;
import static cc.sp.gamesdk.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import cc.sp.gamesdk.MainActivity;
import cc.sp.gamesdk.Ui;
import cc.sp.gamesdk.Wait;
import cc.sp.gamesdk.account.PersonalActivity;
import cc.sp.gamesdk.sdk.SPGameSDK;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.util.SharedPreferenceUtil;
import cc.sp.gamesdk.util.WindowUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {

    private Activity activity;

    @After
    public void tearDown() throws Exception {
        SPGameSDK.vouchersStatus = 0;
        Wait.settle();
    }

    /** The floating SDK buttons currently added as windows. */
    private static List<View> floatButtons() {
        List<View> buttons = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            // contentEquals compares the CharSequence text, so any TextView window whose text is
            // exactly SDK counts as a float button.
            if (v instanceof TextView && "SDK".contentEquals(((TextView) v).getText())) {
                buttons.add(v);
            }
        }
        return buttons;
    }

    private static View overlay(String id) {
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = v.findViewById(ResourceUtil.getId(v.getContext(), id));
            // Only views still attached to a window count, so null means no attached window has a
            // view with that id.
            if (found != null && v.isAttachedToWindow()) {
                return found;
            }
        }
        return null;
    }

    private void loginWithCsLogin(String name) throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SPGameSDK.defaultSDK().init(activity, "1", false);
        Ui.register(name, name + "pw1");
        Ui.Result result = new Ui.Result();
        SPGameSDK.defaultSDK().login(activity, false, result);
        shadowOf(Looper.getMainLooper()).idle();
        type(dialog(), "et_login_username", name);
        type(dialog(), "et_login_password", name + "pw1");
        click(dialog(), "btn_login_login");
        Wait.until(() -> result.response != null);
    }

    private NewFloatMenuItem openMenu() {
        floatButtons().get(0).performClick();
        return (NewFloatMenuItem) shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    /**
     * Opens a fresh menu each time and requires it to close after the click. Returns the next
     * intent the activity started, or null when the row started nothing.
     */
    private Intent clickItem(String id) {
        NewFloatMenuItem menu = openMenu();
        menu.getContentView().findViewById(ResourceUtil.getId(activity, id)).performClick();
        assertFalse(menu.isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void floatButtonShownOnceAfterLoginHiddenOnLogoutAndDestroy() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity demo = controller.get();
        // The demo requests a permission at startup; the test grants it and delivers the result
        // itself with request code 107 and PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest phone = shadowOf(demo).getLastRequestedPermission();
        shadowOf(demo.getApplication()).grantPermissions(phone.requestedPermissions);
        demo.onRequestPermissionsResult(107, phone.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(demo.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // button2 starts the SDK login, and idling lets its dialog appear before dialog() reads
        // it.
        demo.findViewById(ResourceUtil.getId(demo, "button2")).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // phone login: the demo's callback and CSMobileLogin (3 s later) both ask for the button
        click(dialog(), "txt_login_phone");
        Dialog phoneLogin = dialog();
        type(phoneLogin, "et_login_phone", "13900139000");
        click(phoneLogin, "txt_login_forget_code");
        Wait.until(() -> SdkServer.lastCode("13900139000") != null);
        type(phoneLogin, "et_login_code", SdkServer.lastCode("13900139000"));
        click(phoneLogin, "btn_login_phone");
        Wait.until(() -> floatButtons().size() == 1);
        // Advancing 4 s covers the delayed second request, and the count staying at 1 shows that
        // the second show adds no extra window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, floatButtons().size());

        SPGameSDK.defaultSDK().logout(demo);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, floatButtons().size());

        // Showing the button directly and then destroying the activity must remove it, so the
        // button does not outlive its activity.
        FloatMenuManager.getInstance().showFloatMenu(demo, 0, 0);
        assertEquals(1, floatButtons().size());
        controller.pause().stop().destroy();
        assertEquals(0, floatButtons().size());
        FloatMenuManager.getInstance().hideFloatMenu();
    }

    @Test
    public void menuItemsOpenTheirPagesWithSessionAndGameId() throws Exception {
        loginWithCsLogin("menu_frank");
        String sessionId = (String) SharedPreferenceUtil.getPreference(activity, "sessionId", "");
        FloatMenuManager.getInstance().showFloatMenu(activity, 0, 0);

        NewFloatMenuItem menu = openMenu();
        // A button at x=0 is on the left, so the menu opens LEFT and is 280 dp wide. The vouchers
        // row stays gone while vouchersStatus is 0.
        assertEquals(NewFloatMenuItem.LEFT, menu.mDirection);
        assertEquals(CommonUtil.dip2px(activity, 280), menu.getWidth());
        assertEquals(View.GONE, menu.getContentView().findViewById(ResourceUtil.getId(activity, "txt_vouchers")).getVisibility());
        menu.dismiss();

        assertEquals(PersonalActivity.class.getName(), clickItem("txt_floatmenu_account").getComponent().getClassName());
        String card = clickItem("txt_floatmenu_service").getStringExtra(CommonWebView.URL_TAG);
        // The service row's URL starts with NO_LOGO_GAME_CARD_URL and carries the stored session
        // id and gid 1001 as query parameters.
        assertTrue(card, card.startsWith(Constant.NO_LOGO_GAME_CARD_URL) && card.contains("&session_id=" + sessionId + "&gid=1001"));
        // The game row starts no activity and only shows a toast.
        assertNull(clickItem("txt_floatmenu_game"));
        assertEquals("敬请期待...", ShadowToast.getTextOfLatestToast());
        assertEquals(Constant.SPECIAL_KEFU_URL, clickItem("txt_floatmenu_hide").getStringExtra(CommonWebView.URL_TAG));

        // Setting vouchersStatus to 1 makes the vouchers row open a page whose URL also carries
        // _server=0 here.
        SPGameSDK.vouchersStatus = 1;
        String vouchers = clickItem("txt_vouchers").getStringExtra(CommonWebView.URL_TAG);
        assertTrue(vouchers, vouchers.startsWith(Constant.VOUCHER_URL) && vouchers.contains("&session_id=" + sessionId + "&gid=1001&_server=0"));

        // a button on the right half of the screen opens the menu docked right
        FloatMenuManager.getInstance().hideFloatMenu();
        // An x equal to the screen width puts the button on the right half, so the menu opens
        // RIGHT.
        FloatMenuManager.getInstance().showFloatMenu(activity, CommonUtil.getWidthMetrics(activity), 0);
        assertEquals(NewFloatMenuItem.RIGHT, openMenu().mDirection);
        FloatMenuManager.getInstance().hideFloatMenu();
        SPGameSDK.defaultSDK().logout(activity);
    }

    @Test
    public void webPagesLoadTheirAddressesWithTheirJsObject() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SPGameSDK.defaultSDK().init(host, "1", false);
        // The package page reads the session from ACache, so s123 is stored before the page is
        // built and appears as session_id in the URL.
        cc.sp.gamesdk.util.ACache.get(host).put("sessionId", "s123");
        CSPackageWebView pack = Robolectric.buildActivity(CSPackageWebView.class).setup().get();
        WebView web = (WebView) Ui.view(pack, "package_webview");
        // GAME_CARD_URL is loaded with session_id and gid appended, and the page exposes copyCard
        // to its script.
        assertEquals(Constant.GAME_CARD_URL + "&session_id=s123&gid=1001", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("copyCard"));

        CSServerWebView server = Robolectric.buildActivity(CSServerWebView.class).setup().get();
        assertTrue(Ui.view(server, "server_webview") instanceof ProgressWebView);
        assertTrue(shadowOf((WebView) Ui.view(server, "server_webview")).getLastLoadedUrl().endsWith("/kefu/"));
        AgreementWebView agreement = Robolectric.buildActivity(AgreementWebView.class).setup().get();
        assertTrue(shadowOf((WebView) Ui.view(agreement, "agreement_webview")).getLastLoadedUrl().matches("https://.*/usersProtocol.html"));
        Ui.view(agreement, "back").performClick();
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void marqueeShowsTheServersMessageLinksToItsPageAndSwitchesAccount() throws Exception {
        loginWithCsLogin("marquee_gina");
        // The overlay appears after login with no direct call from the test, so the test waits
        // until its view is attached.
        Wait.until(() -> overlay("test") != null);
        assertEquals("欢迎来到游戏 1001，祝您游戏愉快！", ((TextView) overlay("test")).getText().toString());
        assertEquals("marquee_gina", ((TextView) overlay("login_success_name")).getText().toString());

        overlay("test").performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.sp.sdk.CommonWebView.class.getName(), page.getComponent().getClassName());
        // The message page URL starts with BROADCAST and carries the postfix msg_1001, which
        // contains the game id.
        assertTrue(page.getStringExtra("url").startsWith(Constant.BROADCAST + "?do=show_message&postfix=msg_1001"));

        // Index 0 records the logout listener and index 1 the LOGOUT_RECEIVER broadcast; the
        // switch-account link must trigger both.
        final boolean[] loggedOut = new boolean[2];
        SPGameSDK.defaultSDK().setOnLogoutListener(() -> loggedOut[0] = true);
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loggedOut[1] = true;
            }
        }, new IntentFilter(Constant.LOGOUT_RECEIVER));
        overlay("tv_return_accounts").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loggedOut[0] && loggedOut[1]);
        // After the switch, the overlay is detached and WindowUtils.isShown is false.
        assertNull(overlay("test"));
        assertFalse(WindowUtils.isShown);
        // The listener is cleared because the SDK is reached through the shared defaultSDK()
        // instance and would otherwise keep calling into this test's lambda.
        SPGameSDK.defaultSDK().setOnLogoutListener(null);
    }
}
