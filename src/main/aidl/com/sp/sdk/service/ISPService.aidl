package com.sp.sdk.service;

import com.sp.sdk.service.GameParams;
import com.sp.sdk.service.GameData;
import com.sp.sdk.service.PayOrder;
import com.sp.sdk.service.ISPInitCallback;
import com.sp.sdk.service.ISPLoginCallback;
import com.sp.sdk.service.ISPLogoutCallback;
import com.sp.sdk.service.ISPPayCallback;

// 游戏调用的SDK服务：每个调用保存回调并打开SDKActivity
interface ISPService {
    void doInit(in GameParams gameParams, ISPInitCallback initCallback);
    void doGameData(in GameData gameData);
    void doLogin(ISPLoginCallback loginCallback);
    void doLogout(ISPLogoutCallback logoutCallback);
    void doPay(in PayOrder payOrder, ISPPayCallback payCallBack);
}
