/*
 * Test screen that shows each of the SDK's dialogs on demand: every public method that takes a
 * View builds one dialog with an OnDialogListener for its clicks and shows it, and personal opens
 * PersonalActivity. The context field is set in onCreate and read by all handlers, so they only
 * work after the activity is created. The success and toast dialogs close themselves on a
 * CountDownTimer, while the others stay open until closed some other way.
 */
package cc.sp.gamesdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import cc.sp.gamesdk.text.dialog.LoginDialog;
import cc.sp.gamesdk.text.dialog.LoginSuccessDialog;
import cc.sp.gamesdk.text.dialog.Pay_CenterDialog;
import cc.sp.gamesdk.text.dialog.Phone_LoginDialog;
import cc.sp.gamesdk.text.dialog.Register_Dialog;
import cc.sp.gamesdk.text.dialog.Success_PayDialog;
import cc.sp.gamesdk.text.dialog.ToastSuccessDialog;
import cc.sp.gamesdk.util.ResourceUtil;

public class TestActivity extends Activity {

	/**
	 * Holds this activity; assigned in onCreate and passed to every dialog and to the ResourceUtil
	 * id lookups.
	 */
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "activity_text"));
		context = this;
	}

	public void paySuccess(View v) {
		Success_PayDialog dialog = new Success_PayDialog(context,
				new OnDialogListener() {

					@Override
					public void onImageClick(View view) {
						// Ids are resolved by name at run time through ResourceUtil, so only a
						// click on the tv_return view finishes the activity and other clicks are
						// ignored.
						if (view.getId() == ResourceUtil.getId(context,
								"tv_return")) {
							finish();
						}

					}
				});
		dialog.show();
	}

	public void payCenter(View v) {
		Pay_CenterDialog dialog = new Pay_CenterDialog(context,
				new OnDialogListener() {

					@Override
					public void onImageClick(View view) {
					}
				});
		dialog.show();
	}

	public void login_success(View v) {
		final LoginSuccessDialog Login_SuccessDialog = new LoginSuccessDialog(
				context, new OnDialogListener() {

					@Override
					public void onImageClick(View view) {
					}
				}, "账号");
		Login_SuccessDialog.show();
		// With the interval equal to the total, the timer acts as a one-shot three-second delay;
		// onFinish checks isShowing so a dialog already closed is not dismissed again.
		new CountDownTimer(3000, 3000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				if (Login_SuccessDialog.isShowing()) {
					Login_SuccessDialog.dismiss();
				}
			}
		}.start();
	}

	public void toast_success(View v) {
		final ToastSuccessDialog dialog = new ToastSuccessDialog(context,
				new OnDialogListener() {

					@Override
					public void onImageClick(View view) {
					}
				});
		dialog.show();
		// Same one-shot pattern as login_success, but the toast dialog closes after one second.
		new CountDownTimer(1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}.start();
	}

	public void phone_login(View v) {
		final Phone_LoginDialog dialog = new Phone_LoginDialog(context,
				new OnDialogListener() {

					@Override
					public void onImageClick(View view) {
					}
				});
		dialog.show();
	}

	public void login(View v) {
		final LoginDialog dialog = new LoginDialog(context,
				new OnDialogListener() {

					@Override
					public void onImageClick(View view) {
					}
				});
		dialog.show();
	}

	public void register(View v) {
		final Register_Dialog dialog = new Register_Dialog(context,
				new OnDialogListener() {

					@Override
					public void onImageClick(View view) {
						// Only the img_login_more view reacts, with a short toast on the
						// application context.
						if (view.getId() == ResourceUtil.getId(context,
								"img_login_more")) {
							Toast.makeText(getApplicationContext(), "弹出框",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		dialog.show();
	}

	public void personal(View v) {
		startActivity(new Intent(this, PersonalActivity.class));
	}

}
