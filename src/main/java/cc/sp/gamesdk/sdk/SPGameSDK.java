/*
 * Singleton facade through which the game reaches the SDK. init reads the host app's manifest
 * meta-data into a GameParams, copies the game id and name into ACache and installs a persistent
 * cookie store; most other methods read that GameParams, so init must run first. login opens one
 * of three login dialogs on the UI thread and remembers the Activity that startScrollText later
 * draws announcements over. The current server id is shared state: SdkSetServerID and setGameData
 * set it, and enterdata and pay read it. Reports go out through JHttpClient without waiting for a
 * result.
 */
package cc.sp.gamesdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

import cc.sp.gamesdk.account.PersonalActivity;
import cc.sp.gamesdk.entity.Account;
import cc.sp.gamesdk.entity.Entrydata;
import cc.sp.gamesdk.entity.GameParams;
import cc.sp.gamesdk.entity.PayInfo;
import cc.sp.gamesdk.http.httplibrary.AsyncHttpResponseHandler;
import cc.sp.gamesdk.http.httplibrary.PersistentCookieStore;
import cc.sp.gamesdk.http.httplibrary.RequestParams;
import cc.sp.gamesdk.http.response.LoginResponse;
import cc.sp.gamesdk.http.utils.AppUtil;
import cc.sp.gamesdk.http.work.DataCallback;
import cc.sp.gamesdk.http.work.JHttpClient;
import cc.sp.gamesdk.util.ACache;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.DeviceManager;
import cc.sp.gamesdk.util.SDKManagerUtils;
import cc.sp.gamesdk.util.SharedPreferenceUtil;
import cc.sp.gamesdk.util.ToastUtils;
import cc.sp.gamesdk.util.WindowUtils;
import cc.sp.gamesdk.widget.AutoLoginDialog;
import cc.sp.gamesdk.widget.AutoMobileLogin;
import cc.sp.gamesdk.widget.CSLogin;
import cc.sp.gamesdk.widget.FloatMenuManager;
import cc.sp.gamesdk.widget.NewPayActivity;

/**
 * SDK入口：初始化、登录、支付、个人中心、登出和游戏数据上报。
 */
public class SPGameSDK {

    /** 登出监听，由setOnLogoutListener设置。 */
    public static LogoutListener listener;
    /** 初始化时的屏幕方向（Configuration.ORIENTATION_*）。 */
    public static int SCREEN_ORIENTATION;
    /** 代金券入口状态，0为不显示；由游戏设置。 */
    public static int vouchersStatus;

    /**
     * Created lazily by defaultSDK; no other code here constructs SPGameSDK.
     */
    private static SPGameSDK instance;

    /**
     * Null until init. enterdata, setGameData, SdkSetServerID, pay and startScrollText all
     * dereference it, so calling them before init throws NullPointerException.
     */
    private GameParams mGameParams;
    /**
     * Starts as an empty reference, so startScrollText returns early until login stores an
     * Activity. Because the reference is weak, it does not keep that Activity alive after it is
     * destroyed.
     */
    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);

    public interface LogoutListener {
        void onLogout();
    }

    /**
     * The second null check inside the class lock stops two threads that both saw null from
     * creating two instances.
     */
    public static SPGameSDK defaultSDK() {
        if (instance == null) {
            synchronized (SPGameSDK.class) {
                if (instance == null) {
                    instance = new SPGameSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Writes the public static field, so each call replaces the previous listener and passing null
     * stops logout notices.
     */
    public void setOnLogoutListener(LogoutListener logoutListener) {
        listener = logoutListener;
    }

    /**
     * 初始化。后两个参数没有调用方说明其含义，SDK不使用。
     */
    public void init(Activity activity, String arg, boolean flag) {
        init(activity);
    }

    public void init(Activity activity, boolean arg, boolean flag) {
        init(activity);
    }

    /**
     * Both public init overloads end up here.
     */
    private void init(Activity activity) {
        // Runs before anything else so the endpoint constants used by later requests are prepared.
        Constant.updataUrl();
        // Captured once here; a later rotation does not update it.
        SCREEN_ORIENTATION = activity.getResources().getConfiguration().orientation;
        GameParams params = new GameParams();
        params.setGameId(AppUtil.getMetaValue(activity, Constant.META_GAME_ID));
        params.setGame_alias(AppUtil.getMetaValue(activity, Constant.META_GAME_ALIAS));
        params.setGame(AppUtil.getMetaValue(activity, Constant.META_GAME_NAME));
        params.setPlatform(AppUtil.getMetaValue(activity, Constant.META_PLATFORM));
        params.setReferer(AppUtil.getMetaValue(activity, Constant.META_CHANNELS));
        params.setDeveloperServer(AppUtil.getMetaValue(activity, Constant.META_DEVELOPER_SERVER));
        params.setUnion(AppUtil.getMetaValue(activity, Constant.META_UNION));
        params.setAd_param(AppUtil.getMetaValue(activity, Constant.META_AD_PARAM));
        // The device id comes from DeviceManager, which returns an empty string when no identifier
        // can be found.
        params.setDevice_imei(DeviceManager.getInstance().getImei(activity));
        mGameParams = params;
        // ACache.get resolves to the application context, so these keys can be read later from any
        // screen. A null meta value deletes the key instead of storing it.
        ACache cache = ACache.get(activity);
        cache.put("gameid", params.getGameId());
        cache.put("game", params.getGame());
        // 登录Cookie供个人中心等不带会话参数的接口使用
        JHttpClient.setCookieStore(new PersistentCookieStore(activity));
    }

    /**
     * 打开登录：允许自动登录、用户开启了"autologin"且上次账号有密码时自动登录（按ACache "sign"
     * 区分手机号登录与账号登录），否则打开账号登录框。登录框之间切换时回调随之传递。
     */
    public void login(final Activity activity, final boolean isAutoLogin, final SPCallback<LoginResponse> callback) {
        // Remembered for startScrollText, which shows announcements over this Activity after
        // login.
        mActivity = new WeakReference<Activity>(activity);
        // The dialogs are built and shown on the UI thread, so login returns before any dialog
        // appears and may be called from a background thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One wrapper is handed to whichever dialog opens, so every login path normalises
                // the session id before the game's callback runs.
                SPCallback<LoginResponse> loginCallback = new SPCallback<LoginResponse>() {
                    @Override
                    public void onSuccess(int code, LoginResponse response) {
                        // When the server filled only session_id, that value is copied into
                        // sessionId so the game can read getSessionId() in either case.
                        if (TextUtils.isEmpty(response.getSessionId())) {
                            response.setSessionId(response.getSession_id());
                        }
                        callback.onSuccess(code, response);
                    }

                    @Override
                    public void onFailure() {
                        callback.onFailure();
                    }
                };
                // The newest account across all stored files, soft-deleted ones included; null
                // when nothing is stored.
                Account last = CommonUtil.getLastLoginAccount();
                // All four conditions must hold: the caller allows auto login, the stored
                // autologin preference (false when absent) is on, an account exists, and that
                // account has a password. For example, a saved account with an empty password
                // falls through to CSLogin.
                boolean auto = isAutoLogin && SharedPreferenceUtil.getPreference(activity, "autologin", false)
                        && last != null && !TextUtils.isEmpty(last.getPassword());
                // When auto login is allowed, the cached sign value picks the dialog: exactly the
                // string "1" means a phone login, and anything else, including a missing value,
                // uses the account dialog.
                if (auto && "1".equals(ACache.get(activity).getAsString("sign"))) {
                    AutoMobileLogin dialog = new AutoMobileLogin(activity);
                    dialog.setCallback(loginCallback);
                    dialog.setLastLoginAccount(last);
                    dialog.show();
                } else if (auto) {
                    AutoLoginDialog dialog = new AutoLoginDialog(activity);
                    dialog.setCallback(loginCallback);
                    dialog.setLastLoginAccount(last);
                    dialog.show();
                } else {
                    // Manual login, used when any auto-login condition fails.
                    CSLogin dialog = new CSLogin(activity);
                    dialog.setCallback(loginCallback);
                    dialog.show();
                }
            }
        });
    }

    /**
     * 校验会话：成功时回调用户ID，会话无效或请求失败时onFailure。
     */
    public void loginCheck(Context context, String sessionId, final JSCallback<String> callback) {
        RequestParams params = new RequestParams();
        params.put("session_id", sessionId);
        // The response body is handed over as a String and parsed below.
        JHttpClient.get(context, Constant.LOGIN_CHECK, params, String.class, new DataCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                } catch (Exception e) {
                    // 非JSON应答视为校验失败
                }
                // Only status "0" is accepted. For example, {"status":"0","user_id":"42"} gives
                // onSuccess(statusCode, "42"), and a missing user_id gives null. A missing or
                // different status, or a body that is not JSON, gives onFailure.
                if (json != null && "0".equals(json.optString("status"))) {
                    callback.onSuccess(statusCode, json.optString("user_id", null));
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String strResponse, Exception e) {
                // To the caller, transport and HTTP errors look the same as an invalid session.
                callback.onFailure();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public void SdkSetServerID(Context context, String serverId) {
        // Only records the server id; enterdata, pay and later reports read it from GameParams.
        mGameParams.set_server(serverId);
    }

    /**
     * 上报进入游戏（当前服务器）。
     */
    public void enterdata(Context context, Entrydata entrydata) {
        // The server id sent is whatever SdkSetServerID or setGameData last stored.
        RequestParams params = new RequestParams();
        params.put("do", "enter");
        params.put("username", entrydata.getUserName());
        params.put("gid", mGameParams.getGameId());
        params.put("_server", mGameParams.get_server());
        params.put("device_imei", mGameParams.getDevice_imei());
        // A null handler makes this fire-and-forget; neither success nor failure reaches the
        // caller.
        JHttpClient.post(Constant.ENTER_DATA, params, null);
    }

    /**
     * 上报角色数据；服务器ID同时记为当前服务器。
     */
    public void setGameData(String dataType, String serverId, String serverName, String roleId, String roleName,
                            String roleLevel, String roleCreateTime, String roleLevelUpTime, String balance,
                            String vip, String partyName, String partyRoleName) {
        // Stored before the request, so later enterdata and pay calls use this serverId too.
        mGameParams.set_server(serverId);
        RequestParams params = new RequestParams();
        params.put("do", "role");
        params.put("data_type", dataType);
        params.put("gid", mGameParams.getGameId());
        params.put("_server", serverId);
        params.put("server_name", serverName);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("role_level", roleLevel);
        params.put("role_create_time", roleCreateTime);
        params.put("role_levelup_time", roleLevelUpTime);
        params.put("balance", balance);
        params.put("vip", vip);
        params.put("party_name", partyName);
        params.put("party_role_name", partyRoleName);
        // Fire-and-forget, like enterdata.
        JHttpClient.post(Constant.DATA_ACTIVE, params, null);
    }

    /**
     * Delegates to CommonUtil, so the result may be a soft-deleted account.
     */
    public Account getLastLoginAccount() {
        return CommonUtil.getLastLoginAccount();
    }

    public GameParams getGameParams() {
        return mGameParams;
    }

    /**
     * 打开收银台。
     */
    public void pay(Activity activity, PayInfo payInfo) {
        // The game supplies amount, user, alias, extra and app name through payInfo; both server
        // values and the game id come from GameParams.
        Intent intent = new Intent(activity, NewPayActivity.class);
        intent.putExtra("total_fee", payInfo.getFee());
        intent.putExtra("userName", payInfo.getUserName());
        intent.putExtra("server", mGameParams.getJQServer());
        intent.putExtra("_server", mGameParams.get_server());
        intent.putExtra("game", payInfo.getGameAlias());
        intent.putExtra("extra_info", payInfo.getExtra());
        intent.putExtra("gameID", mGameParams.getGameId());
        intent.putExtra("app_name", payInfo.getAppName());
        activity.startActivity(intent);
    }

    /**
     * 按金额和附加信息支付；未登录时提示并返回。
     */
    public void pay(Activity activity, String amount, String extra) {
        Account lastAccount = getLastLoginAccount();
        // Blocks payment only when no account is stored or its user name is empty; a soft-deleted
        // last account still passes.
        if (lastAccount == null || TextUtils.isEmpty(lastAccount.getUserName())) {
            ToastUtils.toastShort(activity, "您还没登陆,请登陆后支付");
            return;
        }
        // The alias comes from the manifest meta-data read in init, not from the caller.
        pay(activity, new PayInfo(mGameParams.getGame_alias(), lastAccount.getUserName(), amount, extra,
                SDKManagerUtils.getAppName(activity)));
    }

    public void account(Activity activity) {
        activity.startActivity(new Intent(activity, PersonalActivity.class));
    }

    /**
     * 登出：通知监听、隐藏悬浮菜单、广播com.cs.csgamesdk.logout、隐藏公告浮层。
     */
    public void logout(Activity activity) {
        // The game's listener runs before the SDK's own cleanup.
        if (listener != null) {
            listener.onLogout();
        }
        FloatMenuManager.getInstance().hideFloatMenu();
        // Components registered for Constant.LOGOUT_RECEIVER learn of the logout through this
        // broadcast.
        activity.sendBroadcast(new Intent(Constant.LOGOUT_RECEIVER));
        WindowUtils.hidePopupWindow();
    }

    /**
     * 登录成功后请求本游戏的跑马灯公告，逐条显示在顶部浮层。
     */
    public void startScrollText() {
        // Returns silently when login never ran, its Activity has been collected, or no account is
        // stored.
        final Activity activity = mActivity.get();
        final Account account = getLastLoginAccount();
        if (activity == null || account == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("do", "get_message");
        params.put("name", "sdk跑马灯信息");
        params.put("page", "game");
        // Scopes the messages to this game; for game id 12 the key is "msg_12".
        params.put("postfix", "msg_" + mGameParams.getGameId());
        JHttpClient.post(Constant.BROADCAST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body must be a UTF-8 JSON array of objects. Each element opens a popup
                    // carrying its title and url, in array order.
                    JSONArray messages = new JSONArray(new String(responseBody, "UTF-8"));
                    // An exception at any step lands in the catch below, so popups already shown
                    // stay and the remaining ones are skipped.
                    for (int i = 0; i < messages.length(); i++) {
                        JSONObject message = messages.optJSONObject(i);
                        WindowUtils.showPopupWindow(activity, account.getUserName(), message.optString("title"), message.optString("url"));
                    }
                } catch (Exception e) {
                    // 无公告或格式不符时不显示
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}
