/*
 * Login result callback: onSuccess receives a LoginResponse, onFailure an exception and message.
 */
package com.sp.sdk.core;

import com.sp.sdk.service.LoginResponse;

public  abstract class SPLoginListener {

	public abstract void onSuccess(LoginResponse loginResponse);

	public abstract void onFailure(Exception e, String message);

}
