/*
 * Worker activity that performs one SDK operation, chosen by the INTO_TYPE extra, and then closes.
 * onCreate registers the activity as the application's current activity, installs a game-data
 * listener that forwards to the cc.sp SDK, and dispatches in spInitSDK. Results go out through
 * static callbacks on SDKController, and its isInit flag gates login, pay and logout. Login closes
 * the activity from its own callbacks; every other operation except NONE closes it at once.
 */
package com.sp.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import cc.sp.gamesdk.http.response.LoginResponse;
import cc.sp.gamesdk.sdk.SPCallback;
import cc.sp.gamesdk.sdk.SPGameSDK;

import com.sp.sdk.SPApplication;
import com.sp.sdk.core.OnGameDataChange;
import com.sp.sdk.core.SDKController;
import com.sp.sdk.core.SPSDKStatusCode;
import com.sp.sdk.service.GameData;
import com.sp.sdk.service.PayOrder;
import com.sp.sdk.utils.ResourceUtil;
import com.sp.sdk.utils.ToastUtils;

public class SDKActivity extends BaseActivity {

    public static final String INTO_TYPE = "into_type";
    public boolean isHandler = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SPApplication.getInstance().setActivity(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The listener is replaced on each creation and forwards only type 2 data, passing just
        // the server id, server name and level, with the other fields blank.
        com.sp.sdk.core.SPGameSDK.defaultSDK().setOnGameDataChange(new OnGameDataChange() {
            @Override
            public void onDataChange(int type, GameData data) {
                if (type == 2)
                    SPGameSDK.defaultSDK().setGameData("2", data.getServerid(), data.getServerName(), "", "", data.getLevel(), "", "", "", "", "", "");
            }
        });
        spInitSDK();
    }

    private void spInitSDK() {
        // A missing extra yields NONE, whose branch does not call finish, so the activity stays
        // open.
        int type = getIntent().getIntExtra(INTO_TYPE, IntoType.NONE);
        switch (type) {
            case IntoType.INIT://初始化
                // A repeated INIT only toasts and closes, so init and initCallback run once per
                // process while isInit holds.
                if (SDKController.isInit) {
                    ToastUtils.toastShort(this, "SDK已经初始化");
                    finish();
                    return;
                }
                SPGameSDK.defaultSDK().init(this, false, true);
                // The flag is set before the callback, so a callback that throws, or is null,
                // still leaves the SDK marked initialised; the catch lets finish run.
                SDKController.isInit = true;
                try {
                    SDKController.initCallback.onResult(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
            case IntoType.LOGIN://登陆
                if (!SDKController.isInit) {
                    ToastUtils.toastShort(this, "SDK未初始化");
                    finish();
                    return;
                }
                // This branch does not call finish itself, so the activity stays while the login
                // flow runs; each callback closes it.
                SPGameSDK.defaultSDK().login(this, false, new SPCallback<LoginResponse>() {
                    @Override
                    public void onSuccess(int statusCode, LoginResponse response) {
                        try {
                            com.sp.sdk.service.LoginResponse loginResponse = new com.sp.sdk.service.LoginResponse();
                            loginResponse.setUsername(response.getUsername());
                            loginResponse.setSession_id(response.getSession_id());
                            loginResponse.setTimestamp(response.getTimestamp());
                            loginResponse.setToken(response.getToken());
                            loginResponse.setMsg(response.getMsg());
                            // Copies the cc.sp response fields into the com.sp.sdk.service
                            // LoginResponse and marks it SUCCESS.
                            loginResponse.setStatus(SPSDKStatusCode.SUCCESS);
                            SDKController.loginCallback.onResult(loginResponse);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SDKActivity.this.finish();
                    }

                    @Override
                    public void onFailure() {
                        try {
                            com.sp.sdk.service.LoginResponse loginResponse = new com.sp.sdk.service.LoginResponse();
                            // Every failure is reported as a user cancellation with FAIL status.
                            loginResponse.setMsg("用户取消登陆");
                            loginResponse.setStatus(SPSDKStatusCode.FAIL);
                            SDKController.loginCallback.onResult(loginResponse);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SDKActivity.this.finish();
                    }
                });
                break;
            case IntoType.PAY://支付
                if (!SDKController.isInit) {
                    ToastUtils.toastShort(this, "SDK未初始化");
                    finish();
                    return;
                }
                // Pay is refused when the SDK's game params hold an empty server or "-1"; a toast
                // asks for a server ID.
                if (TextUtils.isEmpty(SPGameSDK.defaultSDK().getGameParams().get_server()) ||
                    "-1".equals(SPGameSDK.defaultSDK().getGameParams().get_server())) {
                    cc.sp.gamesdk.util.ToastUtils.toastLong(this, "无法获取服务器信息,请填写服务器ID");
                    finish();
                    return;
                }
                // Order set by the host through setPayOrder before launching PAY.
                PayOrder order = com.sp.sdk.core.SPGameSDK.defaultSDK().getPayOrder();
                SPGameSDK.defaultSDK().pay(this, order.getMoney(), order.getExtendInfo());
                finish();
                break;
            case IntoType.LOGOUT://退出登陆
                if (!SDKController.isInit) {
                    ToastUtils.toastShort(this, "SDK未初始化");
                    finish();
                    return;
                }
                SPGameSDK.defaultSDK().logout(this);
                try {
                    // The logout callback reports success with 1 right after the logout call,
                    // without waiting on any result from it.
                    SDKController.logoutCallback.onResult(1, "退出登陆成功");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
            case IntoType.SAVEDATA://保存数据
                // SAVEDATA only closes the activity.
                finish();
                break;
            case IntoType.NONE://未知
                break;
        }
    }


    @Override
    protected void initTheme(Context context) {
        // Called from BaseActivity.attachBaseContext before onCreate; resolves the "SDKTheme"
        // style by name.
        setThemeRes(ResourceUtil.getStyleId(context, "SDKTheme"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent now returns the newest intent, but spInitSDK runs only from onCreate, so the
        // new code is stored and not dispatched here.
        setIntent(intent);
        super.onNewIntent(intent);

    }

    @Override
    protected void onDestroy() {
        isHandler = false;
        super.onDestroy();
    }

    /**
     * Operation codes read from INTO_TYPE; NONE (-1) is the default used when the extra is absent.
     */
    public class IntoType {
        public static final int INIT = 0;
        public static final int LOGIN = 1;
        public static final int PAY = 2;
        public static final int LOGOUT = 3;
        public static final int SAVEDATA = 4;
        public static final int NONE = -1;
    }
}
