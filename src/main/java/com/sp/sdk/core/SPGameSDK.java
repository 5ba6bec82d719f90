/*
 * Keeps one shared instance holding the plugin-side state: game params, pending pay order,
 * username and the game-data listener. Login, server id, enter-game data, role data and payment
 * are forwarded to the shared cc.sp.gamesdk.sdk.SPGameSDK. The username saved by a successful
 * login is what enterdata later reports, so login must succeed first for enterdata to carry a real
 * name.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.sp.sdk.SPApplication;
import com.sp.sdk.service.GameData;
import com.sp.sdk.service.GameParams;
import com.sp.sdk.service.LoginResponse;
import com.sp.sdk.service.PayOrder;
import com.sp.sdk.utils.WindowUtils;

import cc.sp.gamesdk.entity.Entrydata;
import cc.sp.gamesdk.sdk.SPCallback;
import cc.sp.gamesdk.widget.FloatMenuManager;

/**
 * 插件侧SDK入口，转接到cc.sp.gamesdk.sdk.SPGameSDK。
 */
public class SPGameSDK {

    /** 屏幕方向（Configuration.ORIENTATION_*）。 */
    public static int SCREEN_ORIENTATION;

    private static SPGameSDK instance;

    /** 游戏数据监听，由SDKActivity设置；SPService.doGameData和setGameData(GameData)分发给它。 */
    public OnGameDataChange onGameDataChange;

    private GameParams mGameParams;
    private PayOrder mPayOrder;
    /**
     * Starts as "", so enterdata before any login sends an empty name rather than null.
     */
    private String mUsername = "";

    public static synchronized SPGameSDK defaultSDK() {
        if (instance == null) {
            instance = new SPGameSDK();
        }
        return instance;
    }

    /** SDK的登出监听（可能为空）。 */
    public cc.sp.gamesdk.sdk.SPGameSDK.LogoutListener getLogoutListener() {
        return cc.sp.gamesdk.sdk.SPGameSDK.listener;
    }

    public void setOnGameDataChange(OnGameDataChange onGameDataChange) {
        this.onGameDataChange = onGameDataChange;
    }

    /** 与SPService.doGameData相同：没有监听时丢弃。 */
    public void setGameData(GameData gameData) {
        if (onGameDataChange != null) {
            onGameDataChange.onDataChange(gameData.getDataType(), gameData);
        }
    }

    /** H5上报角色数据，按SDK的参数顺序转给cc SDK。 */
    public void setGameData(String dataType, String serverId, String serverName, String dataRanking, String dataRole,
                            String dataRoleId, String dataLv, String dramaStage, String lvTime, String createTime,
                            String vipLV, String balance) {
        // Arguments are reordered for the cc SDK: role id goes before role name, create time
        // before level-up time, and balance before VIP level. dataRanking and dramaStage are not
        // passed on, and the last two slots receive "".
        cc.sp.gamesdk.sdk.SPGameSDK.defaultSDK().setGameData(dataType, serverId, serverName, dataRoleId, dataRole,
                dataLv, createTime, lvTime, balance, vipLV, "", "");
    }

    public void setPayOrder(PayOrder payOrder) {
        mPayOrder = payOrder;
    }

    public PayOrder getPayOrder() {
        return mPayOrder;
    }

    public void setGameParams(GameParams gameParams) {
        mGameParams = gameParams;
        // SCREEN_ORIENTATION is written only here, so it stays 0 until the first params arrive.
        SCREEN_ORIENTATION = gameParams.getScreenOrientation();
    }

    public GameParams getGameParams() {
        return mGameParams;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getUsername() {
        return mUsername;
    }

    /** 服务销毁时调用：收起悬浮按钮和公告浮层，丢弃未处理的订单。 */
    public void exit(Context context) {
        FloatMenuManager.getInstance().hideFloatMenu();
        WindowUtils.hidePopupWindow();
        // Username and game params survive exit; only the pay order is dropped.
        mPayOrder = null;
    }

    /** 打开SDK登录，并像SDKActivity那样把结果转成LoginResponse（成功status 1）。 */
    public void login(Activity activity, final SPLoginListener listener) {
        cc.sp.gamesdk.sdk.SPGameSDK.defaultSDK().login(activity, false, new SPCallback<cc.sp.gamesdk.http.response.LoginResponse>() {
            @Override
            public void onSuccess(int statusCode, cc.sp.gamesdk.http.response.LoginResponse response) {
                LoginResponse loginResponse = new LoginResponse();
                loginResponse.setUsername(response.getUsername());
                loginResponse.setSession_id(response.getSession_id());
                loginResponse.setTimestamp(response.getTimestamp());
                loginResponse.setToken(response.getToken());
                loginResponse.setMsg(response.getMsg());
                // The incoming fields are copied as they are, while status is always set to
                // SPSDKStatusCode.SUCCESS.
                loginResponse.setStatus(SPSDKStatusCode.SUCCESS);
                mUsername = response.getUsername();
                listener.onSuccess(loginResponse);
            }

            @Override
            public void onFailure() {
                // Every failure from the cc SDK is reported as a user cancel with the same
                // message, since that callback carries no detail.
                listener.onFailure(new Exception("用户取消登陆"), "用户取消登陆");
            }
        });
    }

    public void setServerID(String serverId) {
        // The application instance is passed as the context, so no activity is needed.
        cc.sp.gamesdk.sdk.SPGameSDK.defaultSDK().SdkSetServerID(SPApplication.getInstance(), serverId);
    }

    /** 上报进入游戏（当前用户、当前服务器）。 */
    public void enterdata(Activity activity) {
        cc.sp.gamesdk.sdk.SPGameSDK.defaultSDK().enterdata(activity, new Entrydata(mUsername));
    }

    public void pay(Activity activity, String amount, String subject) {
        cc.sp.gamesdk.sdk.SPGameSDK.defaultSDK().pay(activity, amount, subject);
    }
}
