/*
 * Shows a full-screen dialog where the last logged-in user binds an email address to the account.
 * The overridden hooks set the layout, look up the views, fill in the user name and route clicks
 * to onClick. findViewById must run before setListener and processLogic, because both use the
 * views it stores. Pressing the bind button posts the trimmed email to the user-security endpoint.
 * A status "0" reply closes this dialog and opens a success dialog.
 */
package cc.sp.gamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sp.gamesdk.entity.Account;
import cc.sp.gamesdk.http.httplibrary.RequestParams;
import cc.sp.gamesdk.http.progress.DefaultHttpProgress;
import cc.sp.gamesdk.http.response.Response;
import cc.sp.gamesdk.http.work.JHttpClient;
import cc.sp.gamesdk.http.work.ProgressDataCallback;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.LogUtil;
import cc.sp.gamesdk.util.ResourceUtil;

import org.apache.http.Header;

public class BindEmailDialog extends BaseDialog {
	private TextView mTxtUserName;
	private EditText mEtemailNumber;
	private Button mBtnBind;
	private ImageView mImgBack;

	/**
	 * A full-screen dialog, as the phone and question dialogs are.
	 */
	public BindEmailDialog(Context context) {
		super(context, true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(getContext(), "et_bind_email")) {
		} else if (v.getId() == ResourceUtil.getId(getContext(),
				"btn_bindemail_bind")) {
			// Sends the bind request straight away; this dialog has no separate code step.
			getValidateCode();
		} else if (v.getId() == ResourceUtil.getId(getContext(),
				"img_bindemail_back")) {
			dismiss();
		}
	}

	// 绑定邮箱
	private void getValidateCode() {
		String email = mEtemailNumber.getText().toString().trim();
		RequestParams params = new RequestParams();
		// The request carries only this action name and the trimmed text of the email field.
		params.put("do", "userinfo_up");
		params.put("email", email);
		// A progress indicator is shown while the post runs, and onSuccess receives the reply as a
		// Response.
		JHttpClient.post(getContext(), Constant.USER_SECURITY, params,
				Response.class, new ProgressDataCallback<Response>(
						new DefaultHttpProgress(getContext(), "正在绑定中...")) {
					@Override
					public void onSuccess(int statusCode,
							Header[] headers,
							Response responseData) {
						// 绑定成功
						if (responseData.getStatus().equals("0")) {
							BindEmailDialog.this.dismiss();
							new CSSafetyResult(BindEmailDialog.this.getContext(),
									"恭喜绑定邮箱成功").show();
						}
						// The server's message is shown whatever the status, so a failed bind
						// leaves the dialog open and still tells the user why.
						CommonUtil.showMessage(BindEmailDialog.this.getContext(),
								responseData.getMsg());
					}
				});
		LogUtil.e("绑定邮箱", "http://api.example/users/users_do.php?" + params);
	}

	@Override
	protected void findViewById() {
		mTxtUserName = (TextView) findViewById(ResourceUtil.getId(getContext(),
				"txt_bindemail_username"));
		mEtemailNumber = (EditText) findViewById(ResourceUtil.getId(
				getContext(), "et_bind_email"));
		mBtnBind = (Button) findViewById(ResourceUtil.getId(getContext(),
				"btn_bindemail_bind"));
		mImgBack = (ImageView) findViewById(ResourceUtil.getId(getContext(),
				"img_bindemail_back"));
	}

	@Override
	protected void processLogic() {
		// When no account has logged in yet, the name view keeps its laid-out text.
		Account account = CommonUtil.getLastLoginAccount();
		if (account != null) {
			mTxtUserName.setText(account.getUserName());
		}
	}

	@Override
	protected void setListener() {
		mBtnBind.setOnClickListener(this);
		mImgBack.setOnClickListener(this);
		mEtemailNumber.setOnClickListener(this);
	}

	@Override
	protected void loadLayout() {
		setContentView(ResourceUtil.getLayoutId(getContext(),
				"cs_dialog_bind_email"));
	}

}
