package com.sp.sdk.core;

public interface SPSDKStatusCode {



	/**
	 * The codes are not contiguous. ERROR is 0, SUCCESS is 1 and FAIL is 404.
	 */
	int PREPARE = -1;
	int SUCCESS = 1;     //  "登陆成功"
	int ERROR = 0;     //  "登陆失败"
	int CANCEL = 4;
	int FINISH = 5;
	int LOGOUT = 6; //登出返回
	int PAYING = 7; //充值中
	int LOGINING = 201;//  登陆
	int LOGINBACK = 202;//  登陆返回位置
	int INITURL_SUCCESS = 203;
	int FAIL =404;//  登录失败
}
