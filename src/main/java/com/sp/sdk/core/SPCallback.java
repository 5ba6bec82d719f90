/*
 * Codes arrive as plain ints, and only a successful login also carries the LoginResponse.
 */
package com.sp.sdk.core;

import com.sp.sdk.service.LoginResponse;

/**
 * H5登录回调：开始登录（201和JS回调名）、成功（1和登录结果）、失败（404）。
 */
public interface SPCallback {

	void onStartLogin(int code, String methodName);

	void onSuccess(int code, LoginResponse loginResponse);

	void onFailure(int code);
}
