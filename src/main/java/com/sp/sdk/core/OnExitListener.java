/*
 * Declares a no-argument onSuccess callback for the exit flow.
 */
package com.sp.sdk.core;

/**
 * 退出游戏
 */

public interface OnExitListener {

	void onSuccess();
}
