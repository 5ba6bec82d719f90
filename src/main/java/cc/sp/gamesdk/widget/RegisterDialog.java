/*
 * Shows an account sign-up form prefilled with a random numeric user name and a random six-digit
 * password, filling in BaseDialog's layout, view-binding, logic and listener hooks. On register it
 * masks listed words in the user name, writes the masked name back into the field, and posts it
 * with the password, device details and the SDK's GameParams. On a status of "0" it stores the
 * account and hands over to LoginDialog with auto-login on. The SPCallback given to setCallback is
 * not called here; it is passed on to that LoginDialog, so it must be set before registration
 * succeeds.
 */
package cc.sp.gamesdk.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cc.sp.gamesdk.entity.Account;
import cc.sp.gamesdk.entity.GameParams;
import cc.sp.gamesdk.http.httplibrary.RequestParams;
import cc.sp.gamesdk.http.progress.DefaultHttpProgress;
import cc.sp.gamesdk.http.response.LoginResponse;
import cc.sp.gamesdk.http.response.Response;
import cc.sp.gamesdk.http.utils.AppUtil;
import cc.sp.gamesdk.http.utils.NetWorkUtil;
import cc.sp.gamesdk.http.work.JHttpClient;
import cc.sp.gamesdk.http.work.ProgressDataCallback;
import cc.sp.gamesdk.sdk.SPCallback;
import cc.sp.gamesdk.sdk.SPGameSDK;
import cc.sp.gamesdk.sdk.StatisticsManager;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.DeviceManager;
import cc.sp.gamesdk.util.LogUtil;
import cc.sp.gamesdk.util.ResourceUtil;

import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class RegisterDialog extends BaseDialog
{
	private EditText mEtUserName;
	private EditText mEtPassword;
	private TextView mBtnRegister;
	private TextView mTxtBackLogin;
	private TextView mTxtJQProtocol;
	private TextView mTxtAgreenJQProtocol;
	private CheckBox mCbxJQProtocol;
	/**
	 * Read once in processLogic from the SDK's default instance; when null, register sends none of
	 * the union, server, referer or game id fields.
	 */
	private GameParams mGameParams;
	private SPCallback<LoginResponse> mCallback;
	/**
	 * Set only after a successful registration and passed to LoginDialog as its last account.
	 */
	private Account mLastRegisterAccount;
	/**
	 * Holds the callback until backLogin forwards it to LoginDialog.
	 */
	public void setCallback(SPCallback<LoginResponse> callback)
	{
		mCallback = callback;
	}

	public RegisterDialog(Context context)
	{
		super(context, 1.0F);
		
	}

	protected void loadLayout()
	{
		setContentView(ResourceUtil.getLayoutId(getContext(), "cs_register"));
	}

	@Override
	protected void findViewById()
	{
		// Only the two text fields and two buttons are bound here; the protocol views are not
		// looked up, which is why setListener checks them for null.
		mEtUserName = (EditText)findViewById(ResourceUtil.getId(getContext(),
				"et_register_username"));
		mEtPassword = (EditText)findViewById(ResourceUtil.getId(getContext(),
				"et_register_password"));
		mBtnRegister = (TextView)findViewById(ResourceUtil.getId(getContext(),
				"btn_register_register"));
		mTxtBackLogin = (TextView)findViewById(ResourceUtil.getId(getContext(),
				"txt_register_back_login"));
	}
	//监测字符串是否是纯数字
	public static boolean isNumeric(String str){ 
		   Pattern pattern = Pattern.compile("[0-9]*"); 
		   Matcher isNum = pattern.matcher(str);
		   if( !isNum.matches() ){
		       return false; 
		   } 
		   return true; 
		}

	@Override
	protected void processLogic()
	{
		// Cached here so register can read it later, when the user taps register.
		mGameParams = SPGameSDK.defaultSDK().getGameParams();
		// Math.random() is below 1, so the name is 0 to 999999999, with up to nine digits and no
		// leading zeros; for example 0.0000123 gives "12300".
		int userName=(int)(Math.random()*1000000000);
		mEtUserName.setText(""+userName);
		// six-digit default password in the range 100000..999999
		int passwordOne=new SecureRandom().nextInt(900000);
		int passwordTow=100000+passwordOne;
		mEtPassword.setText(""+passwordTow);
	}

	@Override
	protected void setListener()
	{
		// The dialog itself is the click listener for every view registered here.
		mBtnRegister.setOnClickListener(this);
		// Checked because findViewById leaves this field and mTxtJQProtocol unassigned.
		if (mTxtAgreenJQProtocol != null)
		{
			mTxtAgreenJQProtocol.setOnClickListener(this);
		}
		mTxtBackLogin.setOnClickListener(this);
		if (mTxtJQProtocol != null)
		{
			mTxtJQProtocol.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v)
	{
	}

	private void showNoticeDialog()
	{
		// Opens the agreement page in CommonWebView, titled with the host app's "txt_agreement"
		// string resource.
		CommonWebView.startCommonWebView(getContext(),
				getContext().getString(ResourceUtil.getStringId(getContext(), "txt_agreement")),
				"http://m.platform.example/html/usersProtocol.html");
	}
	
	private void backLogin(boolean autoLogin, Account account)
	{
		// Dismisses first so only the new LoginDialog stays on screen; the same callback moves
		// over so the login result still reaches whoever called setCallback.
		dismiss();
		LoginDialog d = new LoginDialog(getContext());
		d.setIsAutoLogin(autoLogin);
		d.setCallback(mCallback);
		d.setLastLoginAccount(account);
		d.show();
	}
	
	private void agreenJQProtocol()
	{
		// Flips the checkbox state, which register checks before doing anything else.
		mCbxJQProtocol.setChecked(!mCbxJQProtocol.isChecked());
	}
	
	private void register()
	{
		// Nothing is read or sent until the agreement box is ticked; otherwise a message is shown
		// and the method returns.
		if (!mCbxJQProtocol.isChecked())
		{
			CommonUtil.showMessage(getContext(), "请选择星辰用户协议");
			return;
		}
		final String userName = mEtUserName.getText().toString().trim();
		// mask words that are not allowed in user names
	        final String filteredUserName = userName.replace("fuck", "****")
			.replace("AIDS", "****")
			.replace("aids", "****")
			.replace("Aids", "****")
			.replace("DICK", "****")
			.replace("dick", "****")
			.replace("Dick", "****")
			.replace("penis", "****")
			.replace("sex", "***")
			.replace("SM", "**")
			.replace("urban", "*****")
			.replace("cao", "***")
			.replace("TMD", "***")
			.replace("urban-rivals", "****")
			.replace("rivals", "****")
			.replace("UR", "**")
			.replace("ur", "**")
			.replace("bt", "**")
			.replace("butthead", "****")
			.replace("butthole", "****")
			.replace("cctv", "****")
			.replace("CCTV", "****")
			.replace("@sshole", "****")
			.replace("a$$hole", "****")
			.replace("a$shole", "****")
			.replace("Admin", "****")
			.replace("as$hole", "****")
			.replace("ASS", "**")
			.replace("asshole", "****")
			.replace("bastard", "****")
			.replace("bbscity", "****")
			.replace("beijingspring", "****")
			.replace("bignews", "****")
			.replace("bitch", "****")
			.replace("Bitch", "****")
			.replace("bjzc", "****")
			.replace("boxun", "****")
			.replace("chengmingmag", "****")
			.replace("chinesenewsweek", "****")
			.replace("cunt", "****")
			.replace("dajiyuan", "****")
			.replace("damm", "****")
			.replace("damn", "****")
			.replace("dick", "****")
			.replace("Dick", "****")
			.replace("DICK", "****")
			.replace("epochtimes", "****")
			.replace("F.L.G", "***")
			.replace("falun", "****")
			.replace("fawanghuihui", "****")
			.replace("fgmtv", "****")
			.replace("flg", "***")
			.replace("FLG", "***")
			.replace("fofg", "****")
			.replace("fosaon", "****")
			.replace("fu(", "***")
			.replace("fuc", "***")
			.replace("Fuck", "****")
			.replace("FUCK", "****")
			.replace("FUCKYOU", "****")
			.replace("fuckyou", "****")
			.replace("fuk", "***")
			.replace(",fv(", "**")
			.replace("fvc", "***")
			.replace("gamemaster", "****")
			.replace("GAMEMASTER", "****")
			.replace("gameMASTER", "****")
			.replace("GAMEmaster", "****")
			.replace("\uff27\uff21\uff2d\uff25\u3000\uff4d\uff41\uff53\uff54\uff45\uff52", "****")
			.replace("\uff47\uff41\uff4d\uff45\u3000\uff2d\uff21\uff33\uff34\uff25\uff32", "****")
			.replace("\uff27\uff21\uff2d\uff25\u3000\uff2d\uff21\uff33\uff34\uff25\uff32", "****")
			.replace("\uff47\uff41\uff4d\uff45\u3000\uff4d\uff41\uff53\uff54\uff45\uff52", "****")
			.replace("GameMaste", "****")
			.replace("GameMaster", "****")
			.replace("GAMEMASTER", "****")
			.replace("gc365", "****")
			.replace("globalrescue", "****")
			.replace("Gm", "**")
			.replace("gM", "**")
			.replace("gm", "**")
			.replace("minghui", "****")
			.replace("mingpaonews", "****")
			.replace("minhui", "****")
			.replace("NMD", "**")
			.replace("NND", "***")
			.replace("nnd", "***")
			.replace("on9", "***")
			.replace("ON9", "***")
			.replace("orgasmus", "****")
			.replace("T.M.D", "****")
			.replace("JB", "**")
			.replace("jb", "**")
			.replace("peacehall", "****")
			.replace("penis", "****")
			.replace("phuc", "****")
			.replace("piss", "****")
			.replace("PUSSY", "****")
			.replace("pussy", "****")
			.replace("renminbao", "****")
			.replace("ri", "**")
			.replace("SB", "**")
			.replace("sb", "**")
			.replace("screw", "****")
			.replace("secretchina", "****")
			.replace("sega", "****")
			.replace("sex", "****")
			.replace("sf", "****")
			.replace("sh!t", "****")
			.replace("shengda", "****")
			.replace("SHIT", "****")
			.replace("shit", "****")
			.replace("shyt", "****")
			.replace("SM", "**")
			.replace("snatch", "****")
			.replace("soundofhope", "****")
			.replace("SUCK", "****")
			.replace("suck", "****")
			.replace("Suck", "****")
			.replace("TMD", "****")
			.replace("tmd", "***")
			.replace("TNND", "****")
			.replace("tnnd", "****")
			.replace("WG", "**")
			.replace("wg", "**")
			.replace("WG", "**")
			.replace("Wg", "**")
			.replace("wG", "**")
			.replace("wg", "**")
			.replace("xinguangming", "****")
			.replace("xinsheng", "****")
			.replace("yuanming", "****")
			.replace("zhengjian", "****")
			.replace("zhengqing", "****")
			.replace("zhengwunet", "****")
			.replace("zhongguohun", "****")
			.replace("j8", "**")
			.replace("NPC", "***");
	         System.out.println(filteredUserName);
	         // The field is updated so the user sees the name that is actually sent and later
	         // saved.
	         mEtUserName.setText(filteredUserName);
		final String password = mEtPassword.getText().toString().trim();
		String imei = DeviceManager.getInstance().getImei(getContext());
		String deviceModel = Build.MODEL;
		String deviceOs = "Android " + Build.VERSION.RELEASE;
		String networkType = NetWorkUtil.getNetworkType(getContext());
		String refererEx = StatisticsManager.getReferer(getContext());
		String adParam = StatisticsManager.getAdParam(getContext());
		String appId = AppUtil.getMetaValue(getContext(), "app_id");
		// The format check runs on the masked name, after the field has already been updated; a
		// false result stops here and no request is made.
		if (!CommonUtil.checkFormat(getContext(), filteredUserName, password))
		{
			return;
		}
		RequestParams params = new RequestParams();
		params.put("username", filteredUserName);
		params.put("password", password);
		params.put("return_json", "1");
		params.put("platform", 3);
		params.put("device_imei", imei);
		params.put("device_model", deviceModel);
		params.put("device_os", deviceOs);
		params.put("device_network", networkType);
		params.put("referer_ex", refererEx);
		params.put("ad_param", adParam);
		params.put("app_id", appId);
		// Game fields are added only when the SDK has GameParams, and null values among them are
		// sent as empty strings.
		if (mGameParams != null)
		{
			params.put("union", mGameParams.getUnion());
			// A non-empty JQ server is sent as "server"; otherwise the developer server goes under
			// "_server", so a request carries one of the two keys, never both.
			if (!TextUtils.isEmpty(mGameParams.getJQServer()))
			{
				params.put("server", mGameParams.getJQServer());
			}
			else
			{
				params.put("_server", mGameParams.getDeveloperServer() == null ? "" : mGameParams.getDeveloperServer());
				
			}
			params.put("referer", mGameParams.getReferer() == null ? "" : mGameParams.getReferer());
			params.put("game_id", mGameParams.getGameId() == null ? "" : mGameParams.getGameId());
		}
		LogUtil.e("注册", "http://s.platform.example/api/register.php");
		// Posts to Constant.REGISTER and parses the reply as Response; DefaultHttpProgress shows a
		// progress message while the call runs.
		JHttpClient.post(getContext(), Constant.REGISTER, params, Response.class,
				new ProgressDataCallback<Response>(new DefaultHttpProgress(getContext(), "正在注册..."))
				{

					@Override
					public void onSuccess(int statusCode, Header[] headers, Response data)
					{
						// Only status "0" counts as success; any other status leaves the dialog
						// open, with nothing saved or called from here.
						if (data.getStatus().equals("0"))
						{
							// The final locals let this callback reuse exactly the masked name and
							// password that were sent.
							mLastRegisterAccount = new Account(filteredUserName, password);
							// Saved under the "csregister" key before the switch to login, so the
							// account is stored even if the login that follows fails.
							CommonUtil.saveAccount(mLastRegisterAccount,"csregister");
							backLogin(true, mLastRegisterAccount);
						}
					}

				});
	}
	
}
