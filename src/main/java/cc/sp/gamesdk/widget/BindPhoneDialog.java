/*
 * Shows a full-screen dialog that binds a phone number to the last logged-in account, using two
 * requests to the user-security endpoint. The code button checks the number and posts step 1. The
 * button stays disabled while that request is out, and for a countdown after a status "0" reply.
 * The bind button posts step 2 with the number and the typed code, and a status "0" reply closes
 * the dialog and opens a success dialog. A Timer thread and a Handler share the remain counter:
 * the timer lowers it each second, the handler shows it on the button, and dismiss stops the
 * timer.
 */
package cc.sp.gamesdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import cc.sp.gamesdk.util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 绑定手机
 * 
 */
public class BindPhoneDialog extends BaseDialog {
	// 当前用户
	private TextView mTxtUserName;
	/**
	 * Customer-service link. Clicking it opens a web view titled with the txt_appeal string.
	 */
	private TextView cs_server;
	private EditText mEtphoneNumber;
	private EditText mEtValidate;
	private Button mBtnBind;
	private Button mBtnValidateCode;
	private ImageView mImgBack;
	/**
	 * Seconds left on the code button. The timer thread decrements it and handleMessage reads it.
	 */
	private int remain;
	/**
	 * Null until the first code request succeeds. Each successful request replaces it with a new
	 * Timer.
	 */
	private Timer timer;
	private Handler handler;
	/**
	 * The context passed to the constructor, used to launch the web view and look up its title
	 * string.
	 */
	private Context mContext;

	public BindPhoneDialog(Context context) {
		super(context, true);
		mContext=context;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(getContext(),
				"btn_bindphone_bind")) {
			bindPhone();
		} else if (v.getId() == ResourceUtil.getId(getContext(),
				"btn_bindphone_validatecode")) {
			getValidateCode();
		} else if (v.getId() == ResourceUtil.getId(getContext(),
				"img_bindphone_back")) {
			dismiss();
		} else if (v.getId() == ResourceUtil.getId(getContext(),
				"cs_server")) {
			switch (3) {
			case 0:
				CommonWebView.startCommonWebView(mContext,
						mContext.getString(ResourceUtil.getStringId(mContext,
								"txt_appeal")), Constant.KEFU_URL,
						"SPApi");
				break;
			case 1:
				CommonWebView.startCommonWebView(mContext,
						mContext.getString(ResourceUtil.getStringId(mContext,
								"txt_appeal")), Constant.SPECIAL_KEFU_URL,
						"SPApi");
				break;

			case 2:
				CommonWebView.startCommonWebView(mContext,
						mContext.getString(ResourceUtil.getStringId(mContext,
								"txt_appeal")), Constant.SPECIAL_KEFU_URL,
						"SPApi");
				break;
			case 3:
				CommonWebView.startCommonWebView(mContext,
						mContext.getString(ResourceUtil.getStringId(mContext,
								"txt_appeal")), Constant.SPECIAL_KEFU_URL,
						"SPApi");
				break;
			}
		}
	}

	// 获取验证码
	private void getValidateCode() {
		String phoneNumber = mEtphoneNumber.getText().toString().trim();
		// An invalid number returns here, before the button is disabled, so the button stays
		// clickable.
		if (!CommonUtil.isPhoneNumber(phoneNumber)) {
			CommonUtil.showMessage(getContext(), "手机号码格式不正确");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("do", "bind_cellphone");
		params.put("step", "1");
		params.put("cellphone", phoneNumber);
		// 设置获取验证码按钮不可点击
		mBtnValidateCode.setEnabled(false);
		JHttpClient.post(getContext(), Constant.USER_SECURITY, params,
				Response.class, new ProgressDataCallback<Response>(
						new DefaultHttpProgress(getContext(), "正在下发验证码...")) {
					@Override
					public void onSuccess(int statusCode,
							Header[] headers,
							Response responseData) {
						// Only status "0" (code sent) starts the countdown; on any other status the
						// button is enabled again.
						CommonUtil.showMessage(BindPhoneDialog.this.getContext(),
								responseData.getMsg());
						if (!responseData.getStatus().equals("0")) {
							BindPhoneDialog.this.mBtnValidateCode.setEnabled(true);
							return;
						}
						// Example: remain starts at 60 and the first tick runs at once, so the
						// button reads 59S, then 58S a second later. After about 59 seconds it
						// reaches 0, and the handler restores the button.
						BindPhoneDialog.this.remain = 60;
						BindPhoneDialog.this.timer = new Timer();
						BindPhoneDialog.this.timer.schedule(new TimerTask() {
							@Override
							public void run() {
								BindPhoneDialog.this.remain--;
								// The TimerTask runs on the timer's own thread, so the button is
								// updated through the handler instead of here.
								BindPhoneDialog.this.handler.sendEmptyMessage(0x123);
							}
						}, 0, 1000);
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers,
							String responseString, Exception error) {
						// 设置获取验证码按钮可点击
						BindPhoneDialog.this.mBtnValidateCode.setEnabled(true);
						// The button is enabled again before the base callback's own failure
						// handling runs.
						super.onFailure(statusCode, headers, responseString,
								error);
					}
				});
	}

	private void bindPhone() {
		String validate = mEtValidate.getText().toString().trim();
		// The code is checked before the number, so when both are bad only the missing-code
		// message is shown.
		if (TextUtils.isEmpty(validate)) {
			CommonUtil.showMessage(getContext(), "请输入验证码");
			return;
		}
		String phoneNumber = mEtphoneNumber.getText().toString().trim();
		if (!CommonUtil.isPhoneNumber(phoneNumber)) {
			CommonUtil.showMessage(getContext(), "手机号码格式不正确");
			return;
		}
		RequestParams params = new RequestParams();
		// Step 2 resends the same number together with the typed code, and unbind is sent as 0.
		params.put("do", "bind_cellphone");
		params.put("step", "2");
		params.put("cellphone", phoneNumber);
		params.put("captcha", validate);
		params.put("unbind", "0");
		JHttpClient.post(getContext(), Constant.USER_SECURITY, params,
				Response.class, new ProgressDataCallback<Response>(
						new DefaultHttpProgress(getContext(), "正在绑定...")) {
					@Override
					public void onSuccess(int statusCode,
							Header[] headers,
							Response responseData) {
						// 绑定成功
						if (responseData.getStatus().equals("0")) {
							BindPhoneDialog.this.dismiss();
							new CSSafetyResult(BindPhoneDialog.this.getContext(),
									"恭喜绑定手机成功").show();
						}
						// The server's message is shown on every reply; when the status is 0 it
						// appears after the success dialog.
						CommonUtil.showMessage(BindPhoneDialog.this.getContext(),
								responseData.getMsg());
					}
				});
	}

	@Override
	protected void findViewById() {
		mTxtUserName = (TextView) findViewById(ResourceUtil.getId(getContext(),
				"txt_bindphone_username"));
		cs_server= (TextView) findViewById(ResourceUtil.getId(getContext(),
				"cs_server"));
		mEtValidate = (EditText) findViewById(ResourceUtil.getId(getContext(),
				"et_bindphone_validate"));
		mEtphoneNumber = (EditText) findViewById(ResourceUtil.getId(
				getContext(), "et_bindphone_phonenumber"));
		mBtnBind = (Button) findViewById(ResourceUtil.getId(getContext(),
				"btn_bindphone_bind"));
		mBtnValidateCode = (Button) findViewById(ResourceUtil.getId(
				getContext(), "btn_bindphone_validatecode"));
		mImgBack = (ImageView) findViewById(ResourceUtil.getId(getContext(),
				"img_bindphone_back"));
		// 倒计时与验证码按钮状态更新
		handler = new Handler() {
			// The handler is created without a Looper argument, so handleMessage runs on the
			// thread that ran findViewById. It must exist before the first timer tick, which holds
			// as long as views are looked up before any click is handled.
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 更新UI
				case 0x124: {
					mBtnValidateCode.setEnabled(true);
					mBtnValidateCode.setText("获取验证码");
					break;
				}
				case 0x123: {
					// 更新UI
					mBtnValidateCode.setText(remain + "S");
					// The timer is cancelled here, on the handler side, once the count is down to
					// zero; the timer thread may already have gone past it.
					if (remain <= 0) {
						timer.cancel();
						mBtnValidateCode.setEnabled(true);
						mBtnValidateCode.setText("获取验证码");
					}
					break;
				}
				}
			}
		};
	}

	@Override
	protected void processLogic() {
		// When no account has logged in, the name view keeps its laid-out text.
		Account account = CommonUtil.getLastLoginAccount();
		if (account != null) {
			mTxtUserName.setText(account.getUserName());
		}
	}

	@Override
	protected void setListener() {
		mBtnBind.setOnClickListener(this);
		mBtnValidateCode.setOnClickListener(this);
		mImgBack.setOnClickListener(this);
		cs_server.setOnClickListener(this);
	}

	@Override
	protected void loadLayout() {
		setContentView(ResourceUtil.getLayoutId(getContext(),
				"cs_dialog_bind_mobile"));
	}

	@Override
	public void dismiss() {
		// The timer is null if no code was ever sent. Cancelling it keeps ticks from reaching the
		// handler after the dialog has closed.
		if (timer!=null) {
			timer.cancel();
		}
		super.dismiss();
	}
}
