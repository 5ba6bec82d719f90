/*
 * Runs the login dialog. It fills the username and password fields from a given or last saved
 * account. It posts them with device and game values to the login endpoint and reports the outcome
 * through the caller's SPCallback. Clicks go through onClick to login, registration, the
 * multi-account dropdown, password recovery and QQ login. Registration and QQ login hand the same
 * callback to a new dialog and close this one. While started, the dialog listens for a
 * password-change broadcast and updates the password field when the username matches.
 */
package cc.sp.gamesdk.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.sp.gamesdk.entity.Account;
import cc.sp.gamesdk.entity.GameParams;
import cc.sp.gamesdk.http.httplibrary.RequestParams;
import cc.sp.gamesdk.http.progress.DefaultHttpProgress;
import cc.sp.gamesdk.http.response.LoginResponse;
import cc.sp.gamesdk.http.utils.AppUtil;
import cc.sp.gamesdk.http.utils.NetWorkUtil;
import cc.sp.gamesdk.http.work.JHttpClient;
import cc.sp.gamesdk.http.work.ProgressDataCallback;
import cc.sp.gamesdk.sdk.SPCallback;
import cc.sp.gamesdk.sdk.SPGameSDK;
import cc.sp.gamesdk.sdk.StatisticsManager;
import cc.sp.gamesdk.ui.FindPasswordActivity;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.DeviceManager;
import cc.sp.gamesdk.util.DevicesUtil;
import cc.sp.gamesdk.util.LogUtil;
import cc.sp.gamesdk.util.ResourceUtil;

import org.apache.http.Header;

public class LoginDialog extends BaseDialog {

	/**
	 * Receives the result of password login and is handed unchanged to RegisterDialog and
	 * QQLoginDialog; every use is null-checked, so it may stay unset.
	 */
	public void setCallback(SPCallback<LoginResponse> callback){
		mCallback = callback;
	}
	private SPCallback<LoginResponse> mCallback;
	
	/**
	 * When true, the show listener starts a login as soon as the dialog appears, using whatever
	 * the fields hold at that moment, so set it before show().
	 */
	private boolean mIsAutoLogin;
	public void setIsAutoLogin(boolean isAutoLogin){
		mIsAutoLogin = isAutoLogin;
	}
	private TextView mTxtForgetPwd;
	private TextView mTxtRegister;
	private ImageView mImgLoginMore;
	private RelativeLayout mRlayoutUserName;
	private EditText mEtUserName;
	private EditText mEtPassword;
	private TextView mBtnLogin;
	/**
	 * Account used to prefill the fields; when null, initAccount falls back to
	 * CommonUtil.getLastLoginAccount.
	 */
	private Account mLastLoginAccount;
	private ImageView mImgQQLogin;
	/**
	 * Read from SPGameSDK in processLogic and may be null, in which case login and QQ login send
	 * no game-specific values.
	 */
	private GameParams mGameParams;
	
	public LoginDialog(Context context) {
		super(context, 1f);
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up by name on each click, so every string must match an id in the layout
		// set by loadLayout; a click on any other view does nothing.
		if (v.getId() == ResourceUtil.getId(getContext(), "btn_login_login")) {
			login();
		} else if (v.getId() == ResourceUtil.getId(getContext(),"txt_login_register")) {
			accessRegister();
		} else if (v.getId() == ResourceUtil.getId(getContext(), "img_login_more")) {
			multiAccountShow();
		} else if (v.getId() == ResourceUtil.getId(getContext(), "txt_login_forget_password")) {
			accessForgetPassword();
		}else if (v.getId() == ResourceUtil.getId(getContext(), "img_login_qqlogin")){
			qqLogin();
		}
	}
	
	private void qqLogin() {
		// With no game params the base URL is used unchanged; otherwise the query is appended
		// already percent-encoded (%3D for =, %26 for &), so for gid 7 and JQ server s1 the tail
		// begins gid%3D7%26server%3Ds1%26referer%3D...
		String qqloginurl=Constant.QQ_LOGIN;
		if (null!=mGameParams) {
			String jqServer=mGameParams.getJQServer();
			// A non-empty JQ server is sent as server; otherwise the developer server is sent as
			// _server, the same choice login() makes.
			if (!TextUtils.isEmpty(jqServer)) {
				qqloginurl=qqloginurl+ "gid%3D"+mGameParams.getGameId() + "%26" + "server%3D"+jqServer + "%26"
						 + "referer%3D" + mGameParams.getReferer() + "%26" +"platform%3D"+mGameParams.getPlatform() + "%26" + "device_imei%3D" + mGameParams.getDevice_imei()
						 +"%26" + "device_model%3D" + DevicesUtil.getPhoneModel() + "%26" + "ad_param%3D" + mGameParams.getAd_param();
			}else{ 

				qqloginurl=qqloginurl+ "gid%3D"+mGameParams.getGameId() + "%26" + "_server%3D"+mGameParams.getDeveloperServer() + "%26"
						 + "referer%3D"+mGameParams.getReferer() + "%26" +"platform%3D"+mGameParams.getPlatform() + "%26" + "device_imei%3D"+mGameParams.getDevice_imei()
						 +"%26" + "device_model%3D"+ DevicesUtil.getPhoneModel() + "%26" + "ad_param%3D"+mGameParams.getAd_param();
			}
        			
		 }
	 
		// The QQ dialog takes over mCallback, and this dialog is dismissed only after the new one
		// is shown.
		QQLoginDialog qqDialog=new QQLoginDialog(getContext(), qqloginurl, mCallback);
        qqDialog.show();
        dismiss();
       
	}
	/** 多账号登录显示框 */
	private void multiAccountShow() {
		// The arrow shows the up image while the dropdown is open; the dismiss listener below puts
		// back the down image.
		mImgLoginMore.setImageResource(ResourceUtil.getDrawableId(getContext(), "cs_login_moreup"));
		// The popup gets the width of the username row so it lines up under it.
		MultiAccountPopupWindow multiAccountPopupWindow = new MultiAccountPopupWindow(getContext(), mRlayoutUserName.getWidth());
		multiAccountPopupWindow.setOnItemClickListener(new MultiAccountPopupWindow.OnItemClickListener() {
			@Override
			public void onItemClick(Account account) {
				// A picked account fills both fields; a null account leaves them as they are.
				if (account != null) {
					mEtUserName.setText(account.getUserName());
					mEtPassword.setText(account.getPassword());
				}
			}
		});
		multiAccountPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mImgLoginMore.setImageResource(ResourceUtil.getDrawableId(getContext(), "cs_login_moredown"));
			}
		});
		multiAccountPopupWindow.showAsDropDown(mRlayoutUserName);
	}
	public void setLastLoginAccount(Account account) {
		mLastLoginAccount = account;
	}
	private void accessForgetPassword() {
		Intent intent = new Intent(getContext(), FindPasswordActivity.class);
		// Recovery starts with the trimmed typed username, which may be empty.
		intent.putExtra("userName", mEtUserName.getText().toString().trim());
		// NEW_TASK is required when startActivity is called from a context that is not an
		// Activity, and a dialog's context need not be one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}
	/** 进入注册界面 */
	private void accessRegister() {
		// Registration gets mCallback too, so a sign-up result reaches the same caller a login
		// would.
		this.dismiss();
		RegisterDialog registerDialog = new RegisterDialog(getContext());
		registerDialog.setCallback(mCallback);
		registerDialog.show();
	}
	/**
	 * 登录操作
	 *
	 * @param context 上下文
	 * @param userName 用户名
	 * @param password 密码
	 */
	private void login(final Context context, final String userName, final String password) {
		// Device and statistics values are read first, but nothing is sent unless checkFormat
		// returns true.
		boolean flag = CommonUtil.checkFormat(context, userName, password);
		String imei = DeviceManager.getInstance().getImei(context);
		String deviceModel = android.os.Build.MODEL;
		String deviceOs = "Android " + android.os.Build.VERSION.RELEASE;
		String deviceNetwork = NetWorkUtil.getNetworkType(context);
		String referer_ex = StatisticsManager.getReferer(context);
		String ad_param = StatisticsManager.getAdParam(context);
		String app_id = AppUtil.getMetaValue(context, "app_id");
		if (flag) {
			RequestParams params = new RequestParams();
			params.put("do", "login");
			params.put("username", userName);
			params.put("password", password);
			params.put("return_json", "1");
			// Platform is always sent as 3 from this dialog.
			params.put("platform", 3);
			params.put("device_imei", imei);
			params.put("device_model", deviceModel);
			params.put("device_os", deviceOs);
			params.put("device_network", deviceNetwork);
			params.put("referer_ex", referer_ex);
			params.put("ad_param", ad_param);
			params.put("app_id", app_id);
			// Without game params, union, server, referer and gid are left out entirely; with
			// them, a null referer or gid is sent as an empty string.
			if (mGameParams != null) {
				params.put("union",mGameParams.getUnion());
				// Exactly one of server or _server is sent: the JQ server when non-empty, else the
				// developer server, with null sent as "".
				if(!TextUtils.isEmpty(mGameParams.getJQServer())){
					params.put( "server",mGameParams.getJQServer());
				}else{
				    params.put("_server", mGameParams.getDeveloperServer() == null ? "" : mGameParams.getDeveloperServer());
				}
				params.put( "referer",mGameParams.getReferer() == null ? "" : mGameParams.getReferer());
				params.put( "gid",mGameParams.getGameId() == null ? "" : mGameParams.getGameId());
			}
			JHttpClient.post(getContext(), Constant.LOGIN, params,LoginResponse.class, new ProgressDataCallback<LoginResponse>(new DefaultHttpProgress(context, "正在登录...")) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, LoginResponse response) {
					// Status "0" means success; any other status calls onFailure and shows the
					// server message below.
					if (response.getStatus().equals("0")) {//登录成功
						if (mCallback != null) {
							// The typed username is set on the response so the caller receives it
							// with the result.
							response.setUsername(userName);
							mCallback.onSuccess(200, response);
						}
						// The account is written to two stores, cslogin and csloginhistory, before
						// the dialog closes.
						CommonUtil.saveLoginAccount(context, userName, password, "cslogin");
						CommonUtil.saveLoginAccount(context, userName, password, "csloginhistory");
						LoginDialog.this.dismiss();
						// The float menu appears only after a successful login.
						FloatMenuManager.getInstance().showFloatMenu(getContext(), 0, 0);
					}else{
						if (mCallback != null) {
							mCallback.onFailure();
						}
					}
					if (!response.getStatus().equals("0")) {
						CommonUtil.showMessage(context, response.getMsg());
					}
				}
			});
			// Request parameters contain the password and are not logged
			LogUtil.e("登录", "http://api.example/login.php");
		}
	}
	/** 登录 */
	private void login() {
		// Both fields are trimmed, so leading or trailing spaces in a password are never sent.
		String userName = mEtUserName.getText().toString().trim();
		String password = mEtPassword.getText().toString().trim();
		login(getContext(), userName, password);
	}

	@Override
	protected void findViewById() {
		// These fields must be filled before setListener and processLogic use them.
		mEtUserName = (EditText) findViewById(ResourceUtil.getId(getContext(), "et_login_username"));
		mEtPassword = (EditText) findViewById(ResourceUtil.getId(getContext(), "et_login_password"));
		mBtnLogin = (TextView) findViewById(ResourceUtil.getId(getContext(), "btn_login_login"));
		mTxtForgetPwd = (TextView) findViewById(ResourceUtil.getId(getContext(), "txt_login_forget_password"));
		mTxtRegister = (TextView) findViewById(ResourceUtil.getId(getContext(), "txt_login_register"));
		mImgLoginMore = (ImageView) findViewById(ResourceUtil.getId(getContext(), "img_login_more"));
		mRlayoutUserName = (RelativeLayout) findViewById(ResourceUtil.getId(getContext(), "login_rlayout_username"));
		mImgQQLogin = (ImageView) findViewById(ResourceUtil.getId(getContext(), "img_login_qqlogin"));
	}

	@Override
	protected void processLogic() {
		// Game params are read again each time this runs, so later logins use what SPGameSDK holds
		// at that point.
		mGameParams = SPGameSDK.defaultSDK().getGameParams();
		initAccount(mLastLoginAccount);
	}

	/**
	 * With a non-null account both fields are filled from it. With null it tries the last saved
	 * account, but only if that account's password is non-empty; the recursive call then passes a
	 * non-null account, so it stops after one step. With no usable account the fields are left
	 * untouched.
	 */
	private void initAccount(Account account) {
		if (account != null) {
			String userName = account.getUserName();
			String password = account.getPassword();
			mEtUserName.setText(userName);
			mEtPassword.setText(password);
		} else {
			Account lastAccount = CommonUtil.getLastLoginAccount();
			if (lastAccount != null) {
				if (!TextUtils.isEmpty(lastAccount.getPassword()))
					initAccount(lastAccount);
			}
		}
	}

	@Override
	protected void setListener() {
		mBtnLogin.setOnClickListener(this);
		mTxtRegister.setOnClickListener(this);
		mImgLoginMore.setOnClickListener(this);
		mTxtForgetPwd.setOnClickListener(this);
		mImgQQLogin.setOnClickListener(this);
		this.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if (mIsAutoLogin) {
					login();
				}
			}
		});
	}

	@Override
	protected void loadLayout() {
		setContentView(ResourceUtil.getLayoutId(getContext(),"cs_dialog_login_autologin"));
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is live only between onStart and onStop, so password changes broadcast
		// while the dialog is stopped are not seen.
		registerModifyPasswordReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unRegisterModifyPasswordReceiver();
	}
	private ModifyPasswordReceiver modifyPasswordReceiver;
	private void registerModifyPasswordReceiver() {
		// The null check stops a repeated onStart from registering twice; unregistering clears the
		// field so the next start registers again.
		if (modifyPasswordReceiver == null) {
			modifyPasswordReceiver = new ModifyPasswordReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ModifyPasswordReceiver.ACTION);
			// From API 33 the receiver is registered as RECEIVER_NOT_EXPORTED, so only broadcasts
			// from this app reach it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getContext().registerReceiver(modifyPasswordReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				getContext().registerReceiver(modifyPasswordReceiver, intentFilter);
			}
		}
	}
	private void unRegisterModifyPasswordReceiver() {
		if (modifyPasswordReceiver != null) {
			getContext().unregisterReceiver(modifyPasswordReceiver);
			modifyPasswordReceiver = null;
		}
	}
	/**
	 * Copies a changed password into the field only when the broadcast's userName equals the
	 * trimmed username on screen; changes for other accounts are ignored.
	 */
	class ModifyPasswordReceiver extends BroadcastReceiver
	{
		public static final String TAG = "BindPhoneReceiver";
		public static final String ACTION = "com.cs.csgamesdk.modifypasswordreceiver";

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Intents with any other action are dropped.
			if (intent == null || !intent.getAction().equals(ACTION)) {
				return;
			}
			Bundle bundle = intent.getExtras();
			if(null != bundle)
			{
				String userName = bundle.getString("userName");
				String password = bundle.getString("password");
				if (mEtUserName.getText().toString().trim().equals(userName)) {
					mEtPassword.setText(password);
				}
			}
		}
	}
}
