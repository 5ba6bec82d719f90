/*
 * Drives the demo MainActivity the way a player would: it asks for the phone-state permission
 * before the SDK initialises, and once that is granted the test runs login through the SDK's
 * dialog, account lookup, session checks and logout against the server that Ui.register talks to.
 * Wait.settle after each test lets pending requests answer and removes the process-wide floating
 * views.
 */
package cc.sp.gamesdk;

import static cc.sp.gamesdk.Ui.click;
import static cc.sp.gamesdk.Ui.dialog;
import static cc.sp.gamesdk.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import cc.sp.gamesdk.entity.GameParams;
import cc.sp.gamesdk.sdk.JSCallback;
import cc.sp.gamesdk.sdk.SPGameSDK;
import cc.sp.gamesdk.util.ACache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {

    @After
    public void tearDown() throws Exception {
        Wait.settle();
    }

    /**
     * Builds the demo, grants every permission it asked for and reports the grant back with the
     * request's own code, so tests can start after init.
     */
    private MainActivity startGranted() {
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(demo).getLastRequestedPermission();
        shadowOf(demo.getApplication()).grantPermissions(request.requestedPermissions);
        demo.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        return demo;
    }

    @Test
    public void initRunsAfterThePhoneStatePermissionWithTheManifestValues() {
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before any grant the demo has only shown its waiting toast and cached no game id, so
        // init has not run yet.
        assertEquals("正在请求权限...", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest request = shadowOf(demo).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        assertNull(ACache.get(demo).getAsString("gameid"));

        shadowOf(demo.getApplication()).grantPermissions(request.requestedPermissions);
        // Delivering the grant triggers init, which fills GameParams with the manifest values and
        // caches the game id under "gameid".
        demo.onRequestPermissionsResult(107, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        GameParams params = SPGameSDK.defaultSDK().getGameParams();
        assertEquals("1001", params.getGameId());
        assertEquals("demo", params.getGame_alias());
        assertEquals("演示游戏", params.getGame());
        assertEquals("1001", ACache.get(demo).getAsString("gameid"));
    }

    @Test
    public void demoButtonsShowAccountCheckSessionAndReportLogout() throws Exception {
        MainActivity demo = startGranted();
        Ui.register("demo_erin", "erinpass1");
        // button2 asks for two more permissions; both are granted before the login dialog can
        // show, and idle lets it appear.
        demo.findViewById(cc.sp.gamesdk.util.ResourceUtil.getId(demo, "button2")).performClick();
        ShadowActivity.PermissionsRequest storage = shadowOf(demo).getLastRequestedPermission();
        shadowOf(demo.getApplication()).grantPermissions(storage.requestedPermissions);
        demo.onRequestPermissionsResult(102, storage.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        type(dialog(), "et_login_username", "demo_erin");
        type(dialog(), "et_login_password", "erinpass1");
        click(dialog(), "btn_login_login");
        // Login answers on a worker thread, so the test waits until GameParams reports server "1"
        // before going on.
        Wait.until(() -> "1".equals(SPGameSDK.defaultSDK().getGameParams().get_server()));

        demo.getAccount(null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("demo_erin"));

        // One-element arrays let the anonymous callback write results that the test thread then
        // polls.
        final String[] userId = new String[1];
        final boolean[] failed = new boolean[1];
        JSCallback<String> check = new JSCallback<String>() {
            public void onStartLogin(int code, String message) {
            }

            public void onSuccess(int code, String id) {
                userId[0] = id;
            }

            public void onFailure() {
                failed[0] = true;
            }
        };
        // The session id that login saved in preferences (empty if none) should pass the check and
        // report a user id; a made-up id must reach onFailure.
        String sessionId = (String) cc.sp.gamesdk.util.SharedPreferenceUtil.getPreference(demo, "sessionId", "");
        SPGameSDK.defaultSDK().loginCheck(demo, sessionId, check);
        Wait.until(() -> userId[0] != null);
        SPGameSDK.defaultSDK().loginCheck(demo, "not-a-session", check);
        Wait.until(() -> failed[0]);

        SPGameSDK.defaultSDK().logout(demo);
        assertEquals("登出事件", ShadowToast.getTextOfLatestToast());
    }
}
