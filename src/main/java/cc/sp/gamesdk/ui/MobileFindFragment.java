/*
 * Recovers a password by phone in steps, each a POST to Constant.FIND_PASSWORD with do=cellphone,
 * return_json=1 and its own step value. Step 2 checks that the username has a bound phone, step 3
 * sends the code, step 4 checks the entered code and step 6 sets the new password. Steps 3, 4 and
 * 6 carry no username. The get-code button chains 2 into 3 and starts a 60-second countdown. The
 * submit button chains 4 into 6. A Timer ticks once a second off the main thread, and a Handler
 * redraws the button.
 */
package cc.sp.gamesdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.sp.gamesdk.http.httplibrary.RequestParams;
import cc.sp.gamesdk.http.progress.DefaultHttpProgress;
import cc.sp.gamesdk.http.response.BindPhoneNumberResponse;
import cc.sp.gamesdk.http.response.Response;
import cc.sp.gamesdk.http.work.JHttpClient;
import cc.sp.gamesdk.http.work.ProgressDataCallback;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.LogUtil;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.widget.CommonWebView;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 手机号码找回密码
 */
public class MobileFindFragment extends BaseFragment{
	
	/**
	 * CODE_TIME is the message sent by each countdown tick.
	 */
	static final int CODE_TIME = 0X123;
	static final int CODE_TIME_OUT = 0X124;
	private String mUserName;
	private EditText mEtUserName;
	private EditText mEtValidateCode;
	private Button mBtnValidateCode;
	private Button mBtnSubmit;
	private TextView mService;
	private EditText mEtNewPassword;
	
	private Timer timer;
	private Handler handler;
	/**
	 * Seconds left in the countdown. The Timer thread decrements it and the Handler reads it.
	 */
	private int remain;
	
	@Override
	public void onClick(View v) {
		// Ids are looked up by name at run time through ResourceUtil, so they are compared with
		// if/else rather than a switch.
		if(v.getId() == ResourceUtil.getId(getContext(), "btn_mobilefindpwd_validatecode")){
			getValidateCode();
		}else if(v.getId() == ResourceUtil.getId(getContext(), "btn_mobilefindpwd_submit")){
			submit();
		}else if(v.getId() == ResourceUtil.getId(getContext(), "cs_service")){
			// The switch value is the constant 3, so it always takes case 3 and opens
			// Constant.SPECIAL_KEFU_URL.
			switch (3) {
			case 0:
				CommonWebView.startCommonWebView(getActivity(),getString(ResourceUtil.getStringId(getContext(), "txt_appeal")), Constant.KEFU_URL, "SPApi");
				
				
				break;

			case 1:
				CommonWebView.startCommonWebView(getActivity(),getString(ResourceUtil.getStringId(getContext(), "txt_appeal")), Constant.SPECIAL_KEFU_URL, "SPApi");
				
				break;
				
			case 2:
				CommonWebView.startCommonWebView(getActivity(),getString(ResourceUtil.getStringId(getContext(), "txt_appeal")), Constant.SPECIAL_KEFU_URL, "SPApi");
				
				break;
				
			case 3:
				CommonWebView.startCommonWebView(getActivity(),getString(ResourceUtil.getStringId(getContext(), "txt_appeal")), Constant.SPECIAL_KEFU_URL, "SPApi");
				break;
				
			default:
				break;
			}
	}
	}
	
	/**
	 * 获取验证码
	 */
	private void getValidateCode(){
		// This overwrites the username passed in through arguments. modifyPassword later saves the
		// password under this value.
		mUserName = mEtUserName.getText().toString().trim();
		if(CommonUtil.isUserNameCorrect(mUserName)){
			RequestParams params = new RequestParams();
			params.put("do", "cellphone");
			params.put("step", "2");
			params.put("username", mUserName);
			params.put("return_json", "1");
			params.put("no_code", "1");
			// The button is disabled before the request. It is enabled again on failure, on a
			// non-"0" status, or when the countdown reaches 0.
			mBtnValidateCode.setEnabled(false);
			JHttpClient.post(getActivity(), Constant.FIND_PASSWORD, params, BindPhoneNumberResponse.class, new ProgressDataCallback<BindPhoneNumberResponse>(new DefaultHttpProgress(getActivity(),"正在获取绑定的手机号码..")) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, BindPhoneNumberResponse data) {
					LogUtil.e("code", data.getStatus());
					if(data.getStatus().equals("0")){//绑定了手机
						// The code request is sent and the countdown starts at once, without
						// waiting for step 3's result.
						sendValidateCodeToPhone();
						remain = 60;
						timer = new Timer();
						// With a delay of 0 the first tick runs at once. Trace: remain goes 60→59
						// at 0 s and reaches 0 at 59 s, when the Handler cancels the timer and
						// restores the button.
						timer.schedule(new TimerTask() {
							
							@Override
							public void run() {
								remain--;
								// The tick runs on the Timer thread, so it only posts a message
								// and leaves all view changes to the Handler.
								handler.sendEmptyMessage(CODE_TIME);								
							}
						}, 0, 1000);
					}else{//没绑定手机号码
						CommonUtil.showMessage(getActivity(), "没有绑定手机号");
						mBtnValidateCode.setEnabled(true);
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Exception error) {
					super.onFailure(statusCode, headers, responseString, error);
					mBtnValidateCode.setEnabled(true);
				}			
			});
			// Only logs the step-2 parameters; it sends nothing.
			LogUtil.e("修改密码验证码", "https://api.gamesdk.example/getpass.php" + params.getParamString());
			
		}
		else{
			CommonUtil.showMessage(getActivity(), "用户名4-20位字母 数字 下划线");
		}
	}
	
	/**
	 * 发送验证码到手机
	 */
	private void sendValidateCodeToPhone(){
		RequestParams params = new RequestParams();
		params.put("do", "cellphone");
		params.put("step", "3");
		params.put("return_json", "1");
		JHttpClient.post(getActivity(), Constant.FIND_PASSWORD, params, Response.class, new ProgressDataCallback<Response>(new DefaultHttpProgress(getActivity(),"正在下发验证码...")) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, Response data) {
				// Reports success on any reply that reaches onSuccess; the status is not checked.
				CommonUtil.showMessage(getActivity(), "发送成功");
			}
		});
	}
	
	/**
	 * 开始修改密码
	 */
	private void modifyPassword(){
		final String newpwd = mEtNewPassword.getText().toString().trim();
		// The new password is checked locally before any request, and an invalid one stops here.
		if(!CommonUtil.isPasswordCorrect(newpwd)){
			CommonUtil.showMessage(getActivity(), "密码6-20位字母 数字 下划线");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("do", "cellphone");
		params.put("step", "6");
		// Both password fields get the same value, because the screen has a single password input.
		params.put("password", newpwd);
		params.put("password2", newpwd);
		params.put("return_json", "1");
		JHttpClient.post(getActivity(), Constant.FIND_PASSWORD, params, Response.class, new ProgressDataCallback<Response>(new DefaultHttpProgress(getActivity(),"正在验证...")) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, Response data) {
				if(data.getStatus().equals("0")){
					// On success the stored account is updated with type "cslogin". Then a
					// package-limited broadcast sends the new credentials, and the activity is
					// finished.
					CommonUtil.updateLoginAccount(mUserName, newpwd, "cslogin");					
					//广播通知密码已修改
					Intent intent = new Intent("com.cs.csgamesdk.modifypasswordreceiver");
					intent.setPackage(getActivity().getPackageName());
					intent.putExtra("userName", mUserName);
					intent.putExtra("password", newpwd);
					getActivity().sendBroadcast(intent);
					//关闭当前界面
					getActivity().finish();									
				}
				// The server's message is shown whether the status was "0" or not.
				CommonUtil.showMessage(getActivity(), " "+ data.getMsg() +" ");
			}
		});
		LogUtil.e("修改密码", "https://api.gamesdk.example/getpass.php");
	}
	
	/**
	 * 提交数据
	 */
	private void submit(){
		String validateCode = mEtValidateCode.getText().toString().trim();
		// An empty code stops here. Any other value is checked by the server in step 4.
		if(TextUtils.isEmpty(validateCode)){
			CommonUtil.showMessage(getActivity(), "请输入验证码");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("do", "cellphone");
		params.put("step", "4");
		params.put("captcha", validateCode);
		params.put("return_json", "1");
		JHttpClient.post(getActivity(), Constant.FIND_PASSWORD, params, Response.class, new ProgressDataCallback<Response>(new DefaultHttpProgress(getActivity(),"正在校验验证码...")) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, Response data) {
				// Only a step-4 status of "0" moves on to step 6, and modifyPassword may still
				// stop on its own password check.
				if(data.getStatus().equals("0")){
					//验证码正确，开始提交数据
					modifyPassword();
				}else{
					CommonUtil.showMessage(getActivity(), data.getMsg());
				}
			}
		});
		
	}
	
	@Override
	protected void loadViewLayout() {
			setContentView(ResourceUtil.getLayoutId(getContext(), "cs_fm_mobilefind"));		
			
	}

	@Override
	protected void findViewById() {
		mEtUserName = (EditText) findViewById(ResourceUtil.getId(getContext(), "et_mobilefindpwd_username"));
		mEtValidateCode = (EditText) findViewById(ResourceUtil.getId(getContext(), "et_mobilefindpwd_validatacode"));
		mBtnValidateCode = (Button) findViewById(ResourceUtil.getId(getContext(), "btn_mobilefindpwd_validatecode"));
		mBtnSubmit = (Button) findViewById(ResourceUtil.getId(getContext(), "btn_mobilefindpwd_submit"));
		mEtNewPassword = (EditText) findViewById(ResourceUtil.getId(getContext(), "et_mobilefindpwd_newpwd"));
		mService=(TextView) findViewById(ResourceUtil.getId(getContext(), "cs_service"));
		// This Handler uses the no-argument constructor, so it is bound to the looper of the
		// thread running findViewById. That keeps button updates off the Timer thread.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CODE_TIME:
					mBtnValidateCode.setText(remain + "S");
					// At 0 or below the timer is cancelled and the button returns to its idle text
					// and state.
					if(remain <= 0){
						timer.cancel();
						mBtnValidateCode.setEnabled(true);
						mBtnValidateCode.setText("获取验证码");						
					}
					break;
				case CODE_TIME_OUT:
					mBtnValidateCode.setEnabled(true);
					mBtnValidateCode.setText("获取验证码");	
					break;
				default:
					break;
				}
			}			
		};
	}

	@Override
	protected void setListener() {
		mBtnSubmit.setOnClickListener(this);
		mBtnValidateCode.setOnClickListener(this);
		mService.setOnClickListener(this);
	}

	@Override
	protected void getExtraParams() {
		// The "userName" argument, if given, is only used to prefill the username field in
		// processLogic.
		Bundle bundle = getArguments();
		if(bundle != null){
			mUserName = bundle.getString("userName");			
		}
	}

	@Override
	protected void processLogic() {
		mEtUserName.setText(mUserName);
	}

	@Override
	public void onDestroy() {
		// 离开界面时停止倒计时
		if (timer != null) {
			// Cancelling stops further ticks from posting to the Handler after the fragment is
			// destroyed.
			timer.cancel();
		}
		super.onDestroy();
	}
}
