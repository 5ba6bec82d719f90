/*
 * Tests the com.sp.sdk shell around cc.sp.gamesdk, reached through the demo, the SPService binder
 * and plugin resources. Each demo button or binder call starts SDKActivity with an intent; runSdk
 * builds it from the recorded intent and idles the main looper, and results come back through
 * ISP*Callback stubs. SDKController keeps isInit and initCallback in static fields, so setUp
 * resets them before each test. ResourcesInPlugin is built from a plugin path, and
 * PluginInstrumentation puts it into an activity. OkHttp is run against the server with Gson
 * parsing and failure reporting.
 */
package com.sp.sdk;

import static cc.sp.gamesdk.Ui.click;
import static cc.sp.gamesdk.Ui.dialog;
import static cc.sp.gamesdk.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import cc.sp.gamesdk.Ui;
import cc.sp.gamesdk.Wait;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.widget.NewPayActivity;

import com.google.gson.JsonSyntaxException;

import com.sp.sdk.activity.DeployActivity;
import com.sp.sdk.activity.MainActivity;
import com.sp.sdk.activity.SDKActivity;
import com.sp.sdk.core.Constant;
import com.sp.sdk.core.ContextSDKWrapper;
import com.sp.sdk.core.PluginInstrumentation;
import com.sp.sdk.core.ResourcesInPlugin;
import com.sp.sdk.core.SDKController;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.service.GameData;
import com.sp.sdk.service.GameParams;
import com.sp.sdk.service.ISPInitCallback;
import com.sp.sdk.service.ISPLoginCallback;
import com.sp.sdk.service.ISPLogoutCallback;
import com.sp.sdk.service.ISPService;
import com.sp.sdk.service.LoginResponse;
import com.sp.sdk.service.SPService;
import com.sp.sdk.utils.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The com.sp.sdk shell: the demo's start, the AIDL service, plugin resources and OkHttp. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    private Application app;
    /**
     * A one-element array lets the anonymous stub write the code that the test then reads.
     */
    private final int[] initCode = new int[1];
    private ISPInitCallback initCallback;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SDKController.isInit = false;   // process-wide flag; each test is a fresh start
        // The stub records the init code that the shell reports.
        initCallback = new ISPInitCallback.Stub() {
            @Override
            public void onResult(int code) {
                initCode[0] = code;
            }
        };
        SDKController.initCallback = initCallback;   // as a game's earlier doInit left it
    }

    private Intent next() {
        // Removes and returns the next activity started from the application, or null if none was
        // started.
        return shadowOf(app).getNextStartedActivity();
    }

    private SDKActivity runSdk(Intent intent) {
        SDKActivity activity = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The demo as a user starts it: service started, INIT run. */
    private MainActivity startDemo() {
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The demo starts SPService first; that intent is taken here so next() yields the INIT
        // intent.
        assertEquals(SPService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        runSdk(next());
        return demo;
    }

    private void fill(Activity activity, String id, String text) {
        ((EditText) Ui.view(activity, id)).setText(text);
    }

    @Test
    public void shellDemoStartsServiceDeploysAndInitsOnce() {
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Creating the demo records both the service start and an SDKActivity intent with
        // INTO_TYPE set to INIT.
        Intent service = shadowOf(app).getNextStartedService();
        Intent init = next();
        assertEquals(SDKActivity.IntoType.INIT, init.getIntExtra(SDKActivity.INTO_TYPE, -1));

        // Creating the service makes it the instance returned by SPService.getService().
        assertSame(Robolectric.buildService(SPService.class, service).create().get(), SPService.getService());
        // The service's creation starts DeployActivity, which registers itself with SPApplication
        // and finishes at once.
        DeployActivity deploy = Robolectric.buildActivity(DeployActivity.class, next()).setup().get();
        assertSame(deploy, SPApplication.getInstance().getActivity());
        assertTrue(deploy.isFinishing());

        SDKActivity sdk = runSdk(init);
        // INIT reports 1 through the callback set in setUp, finishes SDKActivity and leaves gameId
        // "1001" in the SDK's game params.
        assertEquals(1, initCode[0]);
        assertTrue(sdk.isFinishing());
        assertEquals("1001", cc.sp.gamesdk.sdk.SPGameSDK.defaultSDK().getGameParams().getGameId());

        // Running the same INIT again, with isInit now set, only toasts and leaves the demo open.
        runSdk(init);
        assertEquals("SDK已经初始化", ShadowToast.getTextOfLatestToast());
        assertFalse(demo.isFinishing());
    }

    @Test
    public void binderInitLoginCancelLogoutAndGameData() throws Exception {
        Ui.register("shell_bob", "bobpass1");
        Intent bind = new Intent(app, SPService.class);
        SPService service = Robolectric.buildService(SPService.class, bind).create().get();
        // Removes the DeployActivity intent that the service's creation started, so the next
        // next() is SDKActivity.
        next();   // DeployActivity
        ISPService binder = ISPService.Stub.asInterface(service.onBind(bind));

        // With the preset callback cleared, the code 1 can only come through the callback given to
        // doInit.
        SDKController.initCallback = null;
        binder.doInit(new GameParams(), initCallback);
        runSdk(next());
        assertEquals(1, initCode[0]);

        final List<LoginResponse> logins = new ArrayList<>();
        ISPLoginCallback loginCallback = new ISPLoginCallback.Stub() {
            @Override
            public void onResult(LoginResponse response) {
                logins.add(response);
            }
        };
        binder.doLogin(loginCallback);
        SDKActivity login = runSdk(next());
        type(dialog(), "et_login_username", "shell_bob");
        type(dialog(), "et_login_password", "bobpass1");
        click(dialog(), "btn_login_login");
        Wait.until(() -> logins.size() == 1);
        // Status 1 with a username and session id is a successful login; SDKActivity finishes
        // after it.
        assertEquals(1, logins.get(0).getStatus());
        assertEquals("shell_bob", logins.get(0).getUsername());
        assertFalse(logins.get(0).getSession_id().isEmpty());
        assertTrue(login.isFinishing());

        binder.doLogin(loginCallback);
        runSdk(next());
        // Back on the login dialog reports status 404 with the cancel message through the same
        // callback.
        dialog().onBackPressed();
        assertEquals(404, logins.get(1).getStatus());
        assertEquals("用户取消登陆", logins.get(1).getMsg());

        final String[] logout = new String[1];
        binder.doLogout(new ISPLogoutCallback.Stub() {
            @Override
            public void onResult(int code, String msg) {
                logout[0] = code + " " + msg;
            }
        });
        runSdk(next());
        // Logout answers code 1 and its message, joined here as "code msg".
        assertEquals("1 退出登陆成功", logout[0]);

        GameData data = new GameData();
        // Game data of type 2 with server id "7" sets the server in the SDK's game params.
        data.setDataType(2);
        data.setServerid("7");
        binder.doGameData(data);
        assertEquals("7", cc.sp.gamesdk.sdk.SPGameSDK.defaultSDK().getGameParams().get_server());
    }

    @Test
    public void shellDemoPaysOnlyOnceAServerIdIsSet() {
        MainActivity demo = startDemo();
        // A saved account is enough for the shell demo to treat the player as logged in.
        CommonUtil.saveLoginAccount(demo, "shell_carol", "carolpass1", "cslogin");   // a logged-in player

        Ui.view(demo, "pay_btn").performClick();
        runSdk(next());
        // Without a server id, pay only toasts and no cashier is started.
        assertEquals("无法获取服务器信息,请填写服务器ID", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        fill(demo, "name", "knight");
        fill(demo, "serverid", "3");
        // The role name and server id must be sent with update_gamedate_btn before pay; then the
        // cashier opens with the default price "0.1" and _server "3".
        Ui.view(demo, "update_gamedate_btn").performClick();
        Ui.view(demo, "pay_btn").performClick();
        runSdk(next());
        Intent cashier = next();
        assertEquals(NewPayActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("0.1", cashier.getStringExtra("total_fee"));
        assertEquals("3", cashier.getStringExtra("_server"));

        fill(demo, "price", "6");
        Ui.view(demo, "pay_btn").performClick();
        runSdk(next());
        // A typed price replaces the default in total_fee.
        assertEquals("6", next().getStringExtra("total_fee"));
    }

    @Test
    public void updateGameDataNeedsARoleName() {
        MainActivity demo = startDemo();
        fill(demo, "serverid", "5");
        Ui.view(demo, "update_gamedate_btn").performClick();
        // Without a role name the update is refused and the server in the game params stays "".
        assertEquals("请填写角色名", ShadowToast.getTextOfLatestToast());
        assertEquals("", cc.sp.gamesdk.sdk.SPGameSDK.defaultSDK().getGameParams().get_server());
    }

    @Test
    public void pluginResourcesAreBuiltFromThePluginApk() throws Exception {
        // The pom's aapt output (the SDK's own resources) acts as the plugin APK.
        SDKController.mPluginPath = new File("target/resources.ap_").getAbsolutePath();
        // The wrapper reads its plugin resources from SDKController.mPluginPath, which is set just
        // above.
        ContextSDKWrapper wrapper = new ContextSDKWrapper(app, ResourceUtil.getStyleId(app, "SDKTheme"));
        ResourcesInPlugin plugin = wrapper.getResourcesInPlugin();
        // The plugin resources use their own AssetManager, not the application's.
        assertNotSame(app.getAssets(), plugin.getAssets());
        // SDK resources are looked up under the package name "game.package".
        int broadcast = plugin.getIdentifier("broadcast", "string", "game.package");
        assertEquals("公告", plugin.getString(broadcast));
        assertTrue(plugin.getIdentifier("dialog_login", "layout", "game.package") != 0);

        Activity game = Robolectric.buildActivity(Activity.class).get();
        // callActivityOnCreate puts ResourcesInPlugin into the activity's base context before
        // creation.
        new PluginInstrumentation(InstrumentationRegistry.getInstrumentation(), app).callActivityOnCreate(game, null);
        Resources replaced = game.getBaseContext().getResources();
        assertTrue(replaced instanceof ResourcesInPlugin);
        assertEquals("公告", replaced.getString(replaced.getIdentifier("broadcast", "string", "game.package")));
        // Android's own names still resolve to their framework ids through the replaced resources.
        assertEquals(android.R.string.ok, replaced.getIdentifier("ok", "string", "android"));   // not an SDK name
    }

    @Test
    public void okHttpReachesTheStandInAndParsesWithGson() throws Exception {
        // The password holds '&' and '#', so it only works if the parameters are encoded on the
        // way out.
        Ui.register("shell_dan", "dan&pass#1");
        final AtomicReference<cc.sp.gamesdk.http.response.LoginResponse> login = new AtomicReference<>();
        final AtomicReference<Exception> failure = new AtomicReference<>();
        OKHttpCallback<cc.sp.gamesdk.http.response.LoginResponse> callback = new OKHttpCallback<cc.sp.gamesdk.http.response.LoginResponse>() {
            @Override
            public void onSuccess(String json, cc.sp.gamesdk.http.response.LoginResponse resp) {
                login.set(resp);
            }

            @Override
            public void onFailure(Exception e) {
                failure.set(e);
            }
        };
        OkHttpParams params = new OkHttpParams();
        params.put("username", "shell_dan");
        params.put("password", "dan&pass#1");
        OkHttp.getInstance(app).post(Constant.LOGIN, params, callback);
        Wait.until(() -> login.get() != null);
        // Status "0" with the user under getData is a successful login.
        assertEquals("0", login.get().getStatus());
        assertEquals("shell_dan", login.get().getData().getUsername());

        OkHttpParams check = new OkHttpParams();
        check.put("session_id", login.get().getSession_id());
        // Cleared so that the next wait sees only the login-check answer.
        login.set(null);
        OkHttp.getInstance(app).get(Constant.LOGIN_CHECK, check, callback);
        Wait.until(() -> login.get() != null);
        // The session id from the login is checked with LOGIN_CHECK, which answers with the same
        // user.
        assertEquals("shell_dan", login.get().getUsername());

        login.set(null);
        OkHttp.getInstance(app).get(Constant.LOGIN, params, callback);   // '&' and '#' go in the query
        Wait.until(() -> login.get() != null);
        assertEquals("0", login.get().getStatus());

        // An unknown page gives a failure with the message "no result" instead of a parsed
        // response.
        OkHttp.getInstance(app).get(Constant.BASE_URL + "/no_such_api.php", new OkHttpParams(), callback);
        Wait.until(() -> failure.get() != null);
        assertEquals("no result", failure.get().getMessage());

        failure.set(null);
        // TIME answers with plain text, so Gson's parse fails with JsonSyntaxException and goes to
        // onFailure.
        OkHttp.getInstance(app).get(Constant.TIME, new OkHttpParams(), callback);   // 200, plain text
        Wait.until(() -> failure.get() != null);
        assertTrue(failure.get() instanceof JsonSyntaxException);
    }

    @Test
    public void sdkPagesDefaultToHttps() {
        // Only BASE_URL is pointed at the stand-in; the pages built from the defaults keep them.
        assertTrue(Constant.TITLE_PAY_QUESTION.startsWith("https://") && Constant.KEFU_URL.startsWith("https://"));
    }
}
