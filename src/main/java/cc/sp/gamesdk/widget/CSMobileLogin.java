/*
 * Shows a phone-number login dialog. The user asks for a verification code, types it in, and the
 * dialog posts the phone number, code and device details to the phone-login endpoint. On status
 * "0" the response goes to the callback, the session id and a sign flag are cached, the dialog
 * dismisses itself, and two timed success dialogs appear. After a code login, AutoLogin builds an
 * encrypted credential and saves it under three account kinds. When auto-login is set before
 * showing, the show listener calls login(), which sends the stored password taken from the last
 * account by initAccount and also caches the cookie string.
 */
package cc.sp.gamesdk.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.sp.gamesdk.account.OnDialogListener;
import cc.sp.gamesdk.entity.Account;
import cc.sp.gamesdk.entity.GameParams;
import cc.sp.gamesdk.http.httplibrary.PersistentCookieStore;
import cc.sp.gamesdk.http.httplibrary.RequestParams;
import cc.sp.gamesdk.http.httplibrary.TextHttpResponseHandler;
import cc.sp.gamesdk.http.progress.DefaultHttpProgress;
import cc.sp.gamesdk.http.response.LoginResponse;
import cc.sp.gamesdk.http.response.Response;
import cc.sp.gamesdk.http.utils.AppUtil;
import cc.sp.gamesdk.http.utils.NetWorkUtil;
import cc.sp.gamesdk.http.work.JHttpClient;
import cc.sp.gamesdk.http.work.ProgressDataCallback;
import cc.sp.gamesdk.sdk.SPCallback;
import cc.sp.gamesdk.sdk.StatisticsManager;
import cc.sp.gamesdk.text.dialog.LoginSuccessDialog;
import cc.sp.gamesdk.text.dialog.ToastSuccessDialog;
import cc.sp.gamesdk.util.ACache;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.LogUtil;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.util.Security;
import cc.sp.gamesdk.util.Util;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;

/**
 * 手机号登陆界面
 */
public class CSMobileLogin extends BaseDialog {

	/**
	 * Receives the LoginResponse on success, and onFailure when a code login is rejected. When it
	 * is null, the code-login path also skips caching the session id.
	 */
	private SPCallback<LoginResponse> mCallback;
	private Account mLastLoginAccount;
	private EditText mEtValidate, mEtphoneNumber;
	private Button mBtnBind, mBtnValidateCode;
	private TextView mLogin, mAgreement;
	private GameParams mGameParams;
	/**
	 * Read only at the moment the dialog is shown, so it must be set before show() to have any
	 * effect.
	 */
	private boolean mIsAutoLogin;
	private String device_imei;
	/**
	 * Written asynchronously by AutoLogin once the server time arrives, so it is empty until that
	 * request succeeds.
	 */
	private String password;
	/**
	 * Stored password of the last account, filled by initAccount and sent by login(). It stays
	 * null when no account is found.
	 */
	private String passwords;
	private String etcode;
	/**
	 * Field initializers run after the BaseDialog constructor returns, so getContext() is already
	 * available here.
	 */
	private ACache mCache = ACache.get(getContext());

	public CSMobileLogin(Context context) {
		super(context, 1f);
	}

	public void setCallback(SPCallback<LoginResponse> callback) {
		mCallback = callback;
	}

	public void setIsAutoLogin(boolean isAutoLogin) {
		mIsAutoLogin = isAutoLogin;
	}

	@Override
	public void onClick(View v) {

		// View ids are resolved by resource name at runtime, so each branch looks its id up again.
		// Views that match no branch, such as the code field, do nothing.
		if (v.getId() == ResourceUtil.getId(getContext(), "btn_login_phone")) {

			mobileLogin();

		} else if (v.getId() == ResourceUtil.getId(getContext(), "txt_login_forget_code")) {

			getValidateCode();

		} else if (v.getId() == ResourceUtil.getId(getContext(), "txt_login")) {

			acLogin();

		} else if (v.getId() == ResourceUtil.getId(getContext(), "txt_login_register")) {

			// Opens the user agreement page in CommonWebView, using the localized agreement string
			// as its title.
			String agree = getContext().getString(ResourceUtil.getStringId(getContext(), "txt_agreement"));
			String url = "http://m.sdkvendor.example/html/usersProtocol.html";
			CommonWebView.startCommonWebView(getContext(), agree, url);

		}
	}

	/**
	 * 账号登录
	 */
	private void acLogin() {

		// Dismisses this dialog before opening the account-login dialog so only one login dialog
		// shows. The same callback is handed over so the caller still receives the result.
		dismiss();
		CSLogin login = new CSLogin(getContext());
		login.setCallback(mCallback);
		login.show();

	}

	/**
	 * 获取验证码
	 */
	private void getValidateCode() {
		// The phone number is not checked locally. Whatever the server sends back in msg is shown,
		// whether the code was sent or refused.
		String phoneNumber = mEtphoneNumber.getText().toString().trim();

		RequestParams params = new RequestParams();
		params.put("cellphone", "1");
		params.put("return_json", "1");
		params.put("send_captcha", "1");
		params.put("username", phoneNumber);
		params.put("client", "android");
		JHttpClient.post(getContext(), Constant.PHONE_LOGIN, params, Response.class,
				new ProgressDataCallback<Response>(new DefaultHttpProgress(getContext(), "正在下发验证码...")) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, Response response) {

				CommonUtil.showMessage(getContext(), response.getMsg());
			}
		});
		LogUtil.e("获取验证码", "http://s.sdkvendor.example/api/register.php?" + params);

	}

	/**
	 * 手机号注册 、登录
	 */
	private void mobileLogin() {

		// Only the code is required to be non-empty. An empty code returns before any request is
		// built, and the phone number is left for the server to validate.
		final String etCode = mEtValidate.getText().toString().trim();
		String brand = android.os.Build.MODEL;
		String device_os = "Android " + android.os.Build.VERSION.RELEASE;
		String device_network = NetWorkUtil.getNetworkType(getContext());
		String referer_ex = StatisticsManager.getReferer(getContext());
		String adParam = StatisticsManager.getAdParam(getContext());
		String app_id = AppUtil.getMetaValue(getContext(), "app_id");
		if (TextUtils.isEmpty(etCode)) {
			CommonUtil.showMessage(getContext(), "请输入验证码");
			return;
		}
		final String phoneNumber = mEtphoneNumber.getText().toString().trim();
		device_imei = CommonUtil.getMobileIMIE(getContext());
		RequestParams params = new RequestParams();
		params.put("cellphone", "1");
		params.put("return_json", "1");
		params.put("device_imei", device_imei);
		params.put("username", phoneNumber);
		params.put("captcha", etCode);
		params.put("client", "android");
		params.put("platform", 3);
		params.put("device_model", brand);
		params.put("device_os", device_os);
		params.put("device_network", device_network);
		params.put("referer_ex", referer_ex);
		params.put("ad_param", adParam);
		params.put("app_id", app_id);
		params.put("client", "android");
		// Installs a disk-backed cookie store before the post so cookies the server sets during
		// login are kept. login() later reads them back through getCookieText.
		JHttpClient.setCookieStore(new PersistentCookieStore(getContext()));

		JHttpClient.post(getContext(), Constant.PHONE_LOGIN, params, LoginResponse.class,

				new ProgressDataCallback<LoginResponse>(new DefaultHttpProgress(getContext(), "正在登录...")) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, LoginResponse response) {
				if (response.getStatus().equals("0")) {
					// The session id is cached only when a callback is present, but the sign flag
					// below is set on every successful login.
					if (mCallback != null) {
						response.setUsername(phoneNumber);
						String session_id = response.getSession_id();
						response.setSessionId(session_id);
						mCache.put("sessionId", session_id);
						mCallback.onSuccess(200, response);
					}
					ACache.get(getContext()).put("sign", "1");
					// AutoLogin reads the phone field synchronously at the start, so it must run
					// before anything clears the field. Dismissing the dialog does not clear it,
					// and login_success reads it again afterwards.
					AutoLogin();
					dismiss();
					login_success();
					toast_success();
				} else {
					if (mCallback != null) {
						mCallback.onFailure();
					}

					CommonUtil.showMessage(getContext(), response.getMsg());

				}
			}
		});

		LogUtil.e("手机号注册", "http://s.sdkvendor.example/api/register.php?" + params);

	}

	private void floatMenuManager() {

		// Shows the floating menu at position 0,0. It is reached only from the success dialog's
		// timer.
		FloatMenuManager.getInstance().showFloatMenu(getContext(), 0, 0);

	}

	/**
	 * 登录成功
	 */
	private void login_success() {
		// The trimmed phone number is shown in the success dialog.
		final String phoneNumber = mEtphoneNumber.getText().toString().trim();
		final LoginSuccessDialog login_success = new LoginSuccessDialog(getContext(), new OnDialogListener() {

			@Override
			public void onImageClick(View view) {

			}
		}, phoneNumber);

		login_success.show();

		// 倒计时提示框设置显示时间
		new CountDownTimer(3000, 3000) {
			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {
				if (login_success.isShowing()) {
					login_success.dismiss();
					floatMenuManager();
				}
			}
		}.start();

	}

	/**
	 * 登录成功
	 */
	private void toast_success() {

		final ToastSuccessDialog toast_success = new ToastSuccessDialog(getContext(), new OnDialogListener() {

			@Override
			public void onImageClick(View view) {

			}
		});

		toast_success.show();

		// The second success dialog closes itself after 1 s, independently of the 3 s login
		// dialog.
		new CountDownTimer(1000, 1000) {
			public void onTick(long millisUntilFinished) {

			}
			public void onFinish() {
				if (toast_success.isShowing()) {
					toast_success.dismiss();
				}
			}
		}.start();

	}

	@Override
	protected void findViewById() {
		mEtValidate = (EditText) findViewById(ResourceUtil.getId(getContext(), "et_login_code"));
		mEtphoneNumber = (EditText) findViewById(ResourceUtil.getId(getContext(), "et_login_phone"));
		mBtnBind = (Button) findViewById(ResourceUtil.getId(getContext(), "btn_login_phone"));
		mBtnValidateCode = (Button) findViewById(ResourceUtil.getId(getContext(), "txt_login_forget_code"));
		mLogin = (TextView) findViewById(ResourceUtil.getId(getContext(), "txt_login"));
		mAgreement = (TextView) findViewById(ResourceUtil.getId(getContext(), "txt_login_register"));
	}

	@Override
	protected void processLogic() {

		// Prefills from the account given through setLastLoginAccount, or from the stored last
		// login when none was given.
		initAccount(mLastLoginAccount);

	}

	/**
	 * When an account is given, fills the phone field and passwords from it. When it is null,
	 * fetches the last login account and recurses once with it, so recursion never goes deeper
	 * than one level. If both are null, the field and passwords stay unchanged.
	 */
	private void initAccount(Account last) {
		Account account = last;

		if (account != null) {
			String userName = account.getUserName();
			passwords = account.getPassword();
			mEtphoneNumber.setText(userName);
		} else {
			account = CommonUtil.getLastLoginAccount();
			if (account != null) {
				initAccount(account);
			}
		}
	}

	@Override
	protected void setListener() {
		mBtnBind.setOnClickListener(this);
		mBtnValidateCode.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mAgreement.setOnClickListener(this);

		mEtValidate.setOnClickListener(this);

		mEtValidate.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				// Mirrors the code field's text on every edit.
				etcode = s.toString();
			}
		});

		setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				if (mIsAutoLogin) {
					login();
				}
			}
		});

	}

	/**
	 * Gets the server timestamp as text, then encrypts device id + "|" + that text as the saved
	 * password. For example, device id "A1" and response "170" give the plaintext "A1|170". If the
	 * request fails, nothing is saved and earlier saved credentials remain.
	 */
	private void AutoLogin() {
		final String phoneNumber = mEtphoneNumber.getText().toString().trim();
		// 获取服务器时间戳
		JHttpClient.get(Constant.TIME, null, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {

				String imei = CommonUtil.getMobileIMIE(getContext());

				// 加密设备标识和服务器时间作为密码
				password = Security.encrypt(imei + "|" + response, "YOUR_16_CHAR_KEY");

				// The same phone number and encrypted password are saved under three account
				// kinds, so each of those login paths can find them.
				CommonUtil.saveLoginAccount(getContext(), phoneNumber, password, "cslogin");
				CommonUtil.saveLoginAccount(getContext(), phoneNumber, password, "mobilelogin");
				CommonUtil.saveLoginAccount(getContext(), phoneNumber, password, "csloginhistory");

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {

			}
		});

	}

	/**
	 * Password login used for auto-login. It sends the username, device id and the stored
	 * passwords as a GET to the login endpoint.
	 */
	private void login() {

		final String phoneNumber = mEtphoneNumber.getText().toString().trim();
		String code = mEtValidate.getText().toString().trim();

		final String imei = CommonUtil.getMobileIMIE(getContext());

		RequestParams params = new RequestParams();
		params.put("do", "login");
		params.put("return_json", "1");
		params.put("device_imei", imei);
		params.put("username", phoneNumber);
		params.put("client", "android");
		params.put("password", passwords);

		// Uses the persistent store again so the cookies read by getCookieText after success are
		// the ones from this response.
		JHttpClient.setCookieStore(new PersistentCookieStore(getContext()));

		JHttpClient.get(getContext(), Constant.AO_LOGIN, params, LoginResponse.class,
				new ProgressDataCallback<LoginResponse>(new DefaultHttpProgress(getContext(), "正在登录...")) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, LoginResponse response) {

						LogUtil.e("返回码", response.getStatus());

						if (response.getStatus().equals("0")) {
							if (mCallback != null) {
								response.setUsername(phoneNumber);
								String session_id = response.getSession_id();
								response.setSessionId(session_id);
								mCache.put("sessionId", session_id);
								mCallback.onSuccess(200, response);
							}

							mCache.put("sign", "1");

							// Caches the cookie string only on this path; the code-login path does
							// not store it.
							mCache.put("cookie", getCookieText());

							dismiss();
							login_success();
							toast_success();

						} else {
							// A rejected auto login only shows the server message; unlike
							// mobileLogin, the callback is not notified.
							CommonUtil.showMessage(getContext(), response.getMsg());
						}
					}
				});

		LogUtil.e("手机号自动登录", "http://s.sdkvendor.example/login.php");
	}

	/**
	 * 获取Cookie
	 */
	private String getCookieText() {

		// Reads the saved cookies, passes them to Util.setCookies, and joins the ones with a
		// non-empty name and value as "name=value;". For example, a=1, b="" and c=3 give
		// "a=1;c=3;". An empty store gives "".
		List<Cookie> cookies = new PersistentCookieStore(getContext()).getCookies();

		LogUtil.d("", "cookies.size() = " + cookies.size());

		Util.setCookies(cookies);
		for (Cookie cookie : cookies) {
			Log.d("", cookie.getName());
		}

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);
			String name = cookie.getName();
			String value = cookie.getValue();
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
				sb.append(name + "=");
				sb.append(value + ";");
			}
		}
		return sb.toString();
	}

	/**
	 * 加载手机号登录布局
	 */
	@Override
	protected void loadLayout() {
		// The layout is looked up by name, matching the name-based view ids used in findViewById.
		setContentView(ResourceUtil.getLayoutId(getContext(), "cs_login_phone"));
	}

	public void setLastLoginAccount(Account last) {
		mLastLoginAccount = last;
	}
}
