/*
 * Personal-center screen built on BaseActivity's hooks: one sets the layout, one binds views by
 * resource name, one stores the context, one wires every clickable view to this activity, and
 * processLogic applies settings and loads the user. setListener and onClick read context, which
 * only getExtraParams sets, so that hook must run before them. processLogic greets the user with
 * the server-side name, or with the cached account name when the request does not succeed. onClick
 * dispatches on view id to toggle the menu panels, open web pages built from the cached session
 * and game ids, look up a QQ group, open dialogs, flip auto-login or log out.
 */
package cc.sp.gamesdk.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.sp.gamesdk.entity.Account;
import cc.sp.gamesdk.http.httplibrary.RequestParams;
import cc.sp.gamesdk.http.httplibrary.TextHttpResponseHandler;
import cc.sp.gamesdk.http.progress.DefaultHttpProgress;
import cc.sp.gamesdk.http.response.UserInfoResponse;
import cc.sp.gamesdk.http.work.JHttpClient;
import cc.sp.gamesdk.http.work.ProgressDataCallback;
import cc.sp.gamesdk.sdk.SPGameSDK;
import cc.sp.gamesdk.ui.BaseActivity;
import cc.sp.gamesdk.util.ACache;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.DeviceManager;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.util.SharedPreferenceUtil;
import cc.sp.gamesdk.util.ToastUtils;
import cc.sp.gamesdk.util.WindowUtils;
import cc.sp.gamesdk.widget.CSSecurity;
import cc.sp.gamesdk.widget.CommonWebView;
import cc.sp.gamesdk.widget.FloatMenuManager;
import cc.sp.gamesdk.widget.ModifyPasswordDialog;

import org.apache.http.Header;

public class PersonalActivity extends BaseActivity {
	private LinearLayout lly1_personal, lly2_personal;
	private LinearLayout lly_personal_account, lly_personal_package, lly_personal_community;
	private RelativeLayout personal_ll;
	private LinearLayout lly_personal_server;
	private ImageView img_return;
	private ImageView head_portrait;
	private ImageView close;
	private TextView tv_username, pay_record, text_group;
	private CheckBox cb_login;
	private TextView modifypwd;
	private Button exit;
	private boolean item_flag = false;// 菜单项是否展开
	/**
	 * Set only in getExtraParams; used for the auto-login preference reads and writes.
	 */
	Context context;

	private TextView text_security;

	private TextView security;
	private LinearLayout lly_vouchers;

	@Override
	protected void findViewById() {
		lly1_personal = (LinearLayout) findViewById(ResourceUtil.getId(this, "lly1_personal"));
		lly2_personal = (LinearLayout) findViewById(ResourceUtil.getId(this, "lly2_personal"));
		lly_personal_account = (LinearLayout) findViewById(ResourceUtil.getId(this, "lly_personal_account"));
		lly_personal_package = (LinearLayout) findViewById(ResourceUtil.getId(this, "lly_personal_package"));
		lly_personal_community = (LinearLayout) findViewById(ResourceUtil.getId(this, "lly_personal_community"));
		personal_ll = (RelativeLayout) findViewById(ResourceUtil.getId(this, "personal_ll"));
		lly_personal_server = (LinearLayout) findViewById(ResourceUtil.getId(this, "lly_personal_server"));
		img_return = (ImageView) findViewById(ResourceUtil.getId(this, "img_return"));
		head_portrait = (ImageView) findViewById(ResourceUtil.getId(this, "head_portrait"));
		tv_username = (TextView) findViewById(ResourceUtil.getId(this, "tv_username"));
		pay_record = (TextView) findViewById(ResourceUtil.getId(this, "pay_record"));
		text_group = (TextView) findViewById(ResourceUtil.getId(this, "txt_group"));
		modifypwd = (TextView) findViewById(ResourceUtil.getId(this, "modifypwd"));

		security = (TextView) findViewById(ResourceUtil.getId(this, "cs_account_security"));
		text_security = (TextView) findViewById(ResourceUtil.getId(this, "text_security"));

		exit = (Button) findViewById(ResourceUtil.getId(this, "cs_exit"));
		cb_login = (CheckBox) findViewById(ResourceUtil.getId(this, "cb_login"));
		close = (ImageView) findViewById(ResourceUtil.getId(this, "close"));
		lly_vouchers = (LinearLayout) findViewById(ResourceUtil.getId(this, "lly_vouchers"));
	}

	@Override
	protected void loadViewLayout() {
		setContentView(ResourceUtil.getLayoutId(this, "cs_activity_personal"));
	}

	@Override
	protected void processLogic() {
		// Landscape is applied only when the SDK recorded it; otherwise the requested orientation
		// is left unchanged.
		if (SPGameSDK.SCREEN_ORIENTATION == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// A vouchersStatus of 0 hides the voucher entry, and any other value shows it.
		if (SPGameSDK.vouchersStatus == 0) {
			lly_vouchers.setVisibility(View.GONE);
		} else {
			lly_vouchers.setVisibility(View.VISIBLE);
		}

		getUserInfo();
	}

	private void getUserInfo() {
		// Read before the request so both callbacks can fall back to the cached user name.
		final Account lastLoginAccount = CommonUtil.getLastLoginAccount();
		if (lastLoginAccount != null && lastLoginAccount.getType().equals("qq_login")) {
			// For QQ logins the stored qqCookie value, or "" if none was stored, is sent as the
			// cookie header on the shared client before the request.
			JHttpClient.addHeader("cookie", (String) SharedPreferenceUtil.getPreference(mContext, "qqCookie", ""));
		}

		JHttpClient.get(PersonalActivity.this, Constant.USER_INFO, null, UserInfoResponse.class, new ProgressDataCallback<UserInfoResponse>(new DefaultHttpProgress(mContext, "正在取得个人信息...")) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, UserInfoResponse response) {
				// Status "0" is success. Only then is the server's user name shown, and the phone
				// label is set when bind_cellphone is 1. Every other outcome falls back to the
				// cached account name, when there is one.
				if (response.getStatus().equals("0")) {
					tv_username.setText("用户" + response.getUsername() + ",您好!");
					if (response.getBind_cellphone() == 1) {
						text_security.setText("手机");
					}
				} else if (lastLoginAccount != null) {
					tv_username.setText("用户" + lastLoginAccount.getUserName() + ",您好!");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Exception ex) {
				super.onFailure(statusCode, headers, responseString, ex);
				// On a failed request the greeting uses the cached name; if there is no cached
				// account the label is left as is.
				if (lastLoginAccount != null)
					tv_username.setText("用户" + lastLoginAccount.getUserName() + ",您好!");
			}
		});

	}

	@Override
	protected void setListener() {
		// Every listener is this activity, so all clicks go through onClick's id dispatch.
		img_return.setOnClickListener(this);
		pay_record.setOnClickListener(this);
		text_group.setOnClickListener(this);
		modifypwd.setOnClickListener(this);
		exit.setOnClickListener(this);
		cb_login.setOnClickListener(this);
		personal_ll.setOnClickListener(this);
		lly_personal_account.setOnClickListener(this);
		lly_personal_package.setOnClickListener(this);
		lly_personal_community.setOnClickListener(this);
		lly_personal_server.setOnClickListener(this);
		lly_vouchers.setOnClickListener(this);
		close.setOnClickListener(this);

		// The cached "login" value: "1" unchecks the box and "2" checks it; when absent the box is
		// checked and "2" is stored.
		String login_info = ACache.get(this).getAsString("login");
		if (login_info != null) {
			if (login_info.equals("1")) {
				cb_login.setChecked(false);
			} else if (login_info.equals("2")) {
				cb_login.setChecked(true);
			}
		} else {
			cb_login.setChecked(true);
			ACache.get(this).put("login", "2");
		}

		// This runs after the cache check and overrides it, so the box always ends up matching the
		// autologin preference, which defaults to false.
		boolean auto = SharedPreferenceUtil.getPreference(context, "autologin", false);
		if (auto) {
			cb_login.setChecked(true);
		} else {
			cb_login.setChecked(false);
		}
	}

	@Override
	protected void getExtraParams() {
		context = this;
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up by name on every click, and each branch compares against one of them.
		if (v.getId() == ResourceUtil.getId(this, "img_return")) {
			// item_flag false means collapsed: the first tap hides the avatar and name and shows
			// both panels, and the next tap reverses that.
			if (!item_flag) {
				head_portrait.setVisibility(View.GONE);
				tv_username.setVisibility(View.GONE);
				lly1_personal.setVisibility(View.VISIBLE);
				lly2_personal.setVisibility(View.VISIBLE);
				item_flag = true;
			} else if (item_flag) {
				lly1_personal.setVisibility(View.GONE);
				lly2_personal.setVisibility(View.GONE);
				head_portrait.setVisibility(View.VISIBLE);
				tv_username.setVisibility(View.VISIBLE);
				item_flag = false;
			}
		} else if (v.getId() == ResourceUtil.getId(this, "lly_personal_account")) {

		} else if (v.getId() == ResourceUtil.getId(this, "lly_personal_package")) {
			ACache aCache = ACache.get(this);
			// The session and game ids come from ACache; a missing value is appended as the text
			// "null" by Java string concatenation.
			String sessionId = aCache.getAsString("sessionId");
			String gameID = aCache.getAsString("gameid");
			String cardUrl = Constant.GAME_CARD_URL + "&session_id=" + sessionId + "&gid=" + gameID + "&system=android";

			String noLogoCardUrl = Constant.NO_LOGO_GAME_CARD_URL + "&session_id=" + sessionId + "&gid=" + gameID + "&system=android";
			// Only the no-logo URL is opened, with "copyCard" as the extra web-view argument.
			CommonWebView.startCommonWebView(this, getString(ResourceUtil.getStringId(this, "title_package")), noLogoCardUrl, "copyCard");
		} else if (v.getId() == ResourceUtil.getId(this, "lly_personal_community")) {
			ToastUtils.toastShort(this, "敬请期待...");

		} else if (v.getId() == ResourceUtil.getId(this, "lly_personal_server")) {
			// 客服类型固定为3
			switch (3) {
			case 0:
				CommonWebView.startCommonWebView(this, getString(ResourceUtil.getStringId(this, "txt_appeal")), Constant.KEFU_URL, "SPApi");
				break;
			case 1:
				CommonWebView.startCommonWebView(this, getString(ResourceUtil.getStringId(this, "txt_appeal")), Constant.SPECIAL_KEFU_URL, "SPApi");
				break;
			case 2:
				CommonWebView.startCommonWebView(this, getString(ResourceUtil.getStringId(this, "txt_appeal")), Constant.SPECIAL_KEFU_URL, "SPApi");
				break;
			// With the switch fixed at 3, this is the only branch that runs, opening
			// SPECIAL_KEFU_URL with "SPApi".
			case 3:
				CommonWebView.startCommonWebView(this, getString(ResourceUtil.getStringId(this, "txt_appeal")), Constant.SPECIAL_KEFU_URL, "SPApi");
				break;
			default:
				break;
			}

		} else if (v.getId() == ResourceUtil.getId(this, "pay_record")) {
			ACache aCache = ACache.get(this);
			String sessionId = aCache.getAsString("sessionId");
			String gameID = aCache.getAsString("gameid");
			// The pay-log query is built on Constant.BROADCAST from the cached ids and opened
			// through the overload without an extra argument.
			String payRecodeUrl = Constant.BROADCAST + "?do=pay_logs" + "&session_id=" + sessionId + "&gid=" + gameID;

			String noLogoPayRecodeUrl = Constant.BROADCAST + "?do=pay_logs" + "&session_id=" + sessionId + "&gid=" + gameID;
			CommonWebView.startCommonWebView(this, getString(ResourceUtil.getStringId(this, "title_pay_record")), noLogoPayRecodeUrl);
		} else if (v.getId() == ResourceUtil.getId(this, "txt_group")) {
			group();
		} else if (v.getId() == ResourceUtil.getId(this, "modifypwd")) {
			ModifyPasswordDialog mDialog = new ModifyPasswordDialog(this);
			mDialog.show();
		} else if (v.getId() == ResourceUtil.getId(this, "personal_ll")) {
			CSSecurity security = new CSSecurity(this);
			security.show();
		} else if (v.getId() == ResourceUtil.getId(this, "close")) {
			// Close only finishes the screen; unlike exit it does no logout.
			finish();
		} else if (v.getId() == ResourceUtil.getId(this, "cs_exit")) {
			// Logout order: the SDK listener is notified first, then the float menu is hidden, the
			// logout broadcast is sent, the popup is hidden and the screen finishes.
			if (null != SPGameSDK.listener)
				SPGameSDK.listener.onLogout();
			FloatMenuManager.getInstance().hideFloatMenu();
			sendBroadcast(new Intent("com.cs.csgamesdk.logout"));
			WindowUtils.hidePopupWindow();
			finish();

		} else if (v.getId() == ResourceUtil.getId(this, "cb_login")) {
			// The box state is set from the stored value and not from the tap, then the inverse is
			// saved. Example: stored false, so the box is checked and true is saved.
			boolean isSelect = SharedPreferenceUtil.getPreference(context, "autologin", false);
			if (isSelect) {
				cb_login.setChecked(false);
			} else {
				cb_login.setChecked(true);
			}
			SharedPreferenceUtil.savePreference(context, "autologin", !isSelect);
		} else if (v.getId() == ResourceUtil.getId(this, "lly_vouchers")) {
			String serverId = SPGameSDK.defaultSDK().getGameParams().get_server();
			// An empty server id is sent as "0".
			if (TextUtils.isEmpty(serverId)) {
				serverId = "0";
			}

			// The session id here comes from SharedPreferences, not from ACache as in the other
			// pages. The idfa parameter carries the IMEI from DeviceManager, and idfv and uuid are
			// sent empty.
			String vouchersUrl = Constant.VOUCHER_URL + "&session_id=" + (String) SharedPreferenceUtil.getPreference(mContext, "sessionId", "") + "&gid=" + SPGameSDK.defaultSDK().getGameParams().getGameId() + "&_server=" + serverId + "&idfa=" + DeviceManager.getInstance().getImei(mContext, "") + "&idfv=&uuid=";

			CommonWebView.startCommonWebView(mContext, mContext.getString(ResourceUtil.getStringId(mContext, "title_vouchers")), vouchersUrl, "SPApi");
		}
	}

	/**
	 * Fetches the QQ group key for the cached game name and opens it in QQ through a fixed
	 * mqqopensdkapi URI.
	 */
	private void group() {
		ACache aCache = ACache.get(this);
		String game = aCache.getAsString("game");
		RequestParams params = new RequestParams();
		params.put("game", game);
		JHttpClient.get(Constant.QQ_GROUP, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				// An empty response means no group exists and a message is shown; otherwise the
				// response text is appended to the end of the URI as it is.
				if (TextUtils.isEmpty(response)) {
					CommonUtil.showMessage(PersonalActivity.this, "游戏暂未创建QQ群");
				} else {
					Intent intent = new Intent();
					intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + response));
					// NEW_TASK is added to the intent before it starts the external app.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(intent);
					} catch (Exception e) {
						// 未安装手Q或安装的版本不支持
					}
				}
			}

			// A failed lookup is ignored, so the user sees no feedback.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}
		});
	}

	public interface AccountListener {
		void onLogoutListener();
	}
}
