/*
 * Drives JSInterface, the object a WebView exposes to page script as SPSDK, through a login and
 * game-data reporting. The bridge's login is called twice: once without storage permission, where
 * it only toasts, and once after granting it, where onStartLogin fires and the test fills in the
 * login dialog. After onSuccess, the bridge getters must mirror the LoginResponse. setServerId and
 * setGameData must both update SPGameSDK's game params and reach the server, which the test
 * confirms by searching SdkServer.stats().
 */
package cc.sp.gamesdk.sdk;

import static cc.sp.gamesdk.Ui.click;
import static cc.sp.gamesdk.Ui.dialog;
import static cc.sp.gamesdk.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cc.sp.gamesdk.Ui;
import cc.sp.gamesdk.Wait;
import cc.sp.gamesdk.http.response.LoginResponse;

import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class JSInterfaceTest {

    @After
    public void tearDown() throws Exception {
        Wait.settle();
    }

    /**
     * Returns the first recorded request whose do and _server fields both match, or null when none
     * has been recorded yet. The Wait.until loops below poll on that null.
     */
    private static Map<String, String> record(String how, String server) {
        for (Map<String, String> m : SdkServer.stats()) {
            if (how.equals(m.get("do")) && server.equals(m.get("_server"))) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void h5BridgeLogsInAndReportsGameData() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SPGameSDK.defaultSDK().init(game, "1", false);
        Ui.register("h5_hank", "hankpass1");
        final String[] started = new String[1];
        final LoginResponse[] result = new LoginResponse[1];
        // Single-element arrays carry the results out of the anonymous callback. started stores
        // "code:method", so one assertion checks both values.
        JSCallback<LoginResponse> callback = new JSCallback<LoginResponse>() {
            public void onStartLogin(int code, String methodName) {
                started[0] = code + ":" + methodName;
            }

            public void onSuccess(int code, LoginResponse response) {
                result[0] = response;
            }

            public void onFailure() {
            }
        };
        WebView webView = new WebView(game);
        JSInterface bridge = new JSInterface(game, webView, callback);
        webView.addJavascriptInterface(bridge, "SPSDK");

        // storage not granted yet: the bridge asks for it and does not start the login
        bridge.login("onLogin");
        assertEquals("正在请求权限...", ShadowToast.getTextOfLatestToast());
        assertNull(started[0]);

        // Both storage permissions are granted. The same login call then starts the login at once,
        // reporting code 201 and the JS callback name, e.g. "201:onLogin".
        shadowOf(game.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        bridge.login("onLogin");
        assertEquals("201:onLogin", started[0]);
        // Idles the main looper so the login dialog posted by the bridge exists before its fields
        // are typed into.
        shadowOf(Looper.getMainLooper()).idle();
        type(dialog(), "et_login_username", "h5_hank");
        type(dialog(), "et_login_password", "hankpass1");
        click(dialog(), "btn_login_login");
        Wait.until(() -> result[0] != null);

        // getLoginInfo returns JSON text, so the username is checked as a substring of that text.
        assertTrue(bridge.getLoginInfo().contains("\"username\":\"h5_hank\""));
        assertEquals(result[0].getSessionId(), bridge.getSessionID());
        assertEquals(result[0].getToken(), bridge.getToken());
        assertEquals(String.valueOf(result[0].getTimestamp()), bridge.getTimestamp());

        // The game params change as soon as setServerId returns, but the enter report reaches the
        // server later, so the test waits for its record.
        bridge.setServerId("7");
        assertEquals("7", SPGameSDK.defaultSDK().getGameParams().get_server());
        Wait.until(() -> record("enter", "7") != null);
        assertEquals("h5_hank", record("enter", "7").get("username"));

        // The ninth argument arrives at the server as data_type, the second as server_name, the
        // fourth as role_name and the eleventh as party_role_name. The first argument also
        // switches the game params to server 8.
        bridge.setGameData("8", "八服", "r1", "剑客", "10", "1700000000", "1700000100", "66", "2", "青龙帮", "帮主", "p1");
        Wait.until(() -> record("role", "8") != null);
        Map<String, String> role = record("role", "8");
        assertEquals("2", role.get("data_type"));
        assertEquals("八服", role.get("server_name"));
        assertEquals("剑客", role.get("role_name"));
        assertEquals("帮主", role.get("party_role_name"));
        assertEquals("8", SPGameSDK.defaultSDK().getGameParams().get_server());
        SPGameSDK.defaultSDK().logout(game);
    }
}
