/*
 * Login dialog at scale 1.0 that only loads the dialog_login layout; its lookup, logic, listener
 * and click hooks do nothing.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.view.View;

import com.sp.sdk.utils.ResourceUtil;

/**
 * 登陆界面Dialog
 * 
 */
public class LoginDialog extends BaseDialog {
	
	public LoginDialog(Context context) {
		super(context, 1.0F);
	}

	@Override
	protected void loadLayout() {
		setContentView(ResourceUtil.getLayoutId(getContext(), "dialog_login"));
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
	}

}
