/*
 * Shows an account-registration dialog that collects a username and password, masks listed
 * substrings in the username, and posts the registration to the server. On success it stores the
 * session and hands the login result to the caller's callback. The overridden hooks bind the
 * cs_register layout, look up its views, fill the initial state and attach listeners; processLogic
 * reads the views, so findViewById must already have run. Clicks pass through onClick to register,
 * to the agreement page, or to CSLogin or CSMobileLogin; each switch dismisses this dialog and
 * passes the same callback on. With intoType 1, credentials are generated and submitted without
 * user input, while a manual registration also saves a screenshot of the form to external storage.
 */
package cc.sp.gamesdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cc.sp.gamesdk.account.OnDialogListener;
import cc.sp.gamesdk.entity.Account;
import cc.sp.gamesdk.entity.GameParams;
import cc.sp.gamesdk.http.httplibrary.AsyncHttpResponseHandler;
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
import cc.sp.gamesdk.text.dialog.ToastSuccessDialog;
import cc.sp.gamesdk.util.ACache;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.DeviceManager;
import cc.sp.gamesdk.util.LogUtil;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.util.SharedPreferenceUtil;
import cc.sp.gamesdk.util.ToastUtils;
import cc.sp.gamesdk.util.WindowUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog is built with a scale argument of 1.0f in both constructors.
 */
public class CSRegister extends BaseDialog {

    private EditText mEtUserName;
    private EditText mEtPassword;
    private TextView mBtnRegister;
    private TextView mTxtBackLogin;
    private TextView mBack;
    private CheckBox mCbxJQProtocol;

    /**
     * A value of 1 means one-tap registration: processLogic generates the credentials and calls
     * register at once, and the account is stored locally with a masked password and no
     * screenshot.
     */
    private int mIntoType = 0;
    /**
     * Holds the locally stored account for the username the server returned after a successful
     * registration.
     */
    private Account mLastRegisterAccount;
    /**
     * Set in processLogic from the SDK's game parameters; register overrides several request
     * fields from it when it is non-null.
     */
    private GameParams mGameParams;
    private SPCallback<LoginResponse> mCallback;
    private TextView mAgreement;
    /**
     * Receives the session id on success, next to the same value written to shared preferences.
     */
    private ACache cache;
    private CheckBox check_box;
    /**
     * Tracks whether the password is shown as plain text; it starts true to match processLogic,
     * which shows the password and ticks the box.
     */
    private boolean isChecked = true;
    private TextView mCnLogoName;
    private TextView mEnLogoName;
    /**
     * Set only when intoType is 1; it makes processLogic fill in the username and password.
     */
    private boolean autoGenerateAcc = false;

    /**
     * Leaves intoType at 0, so the user types the credentials and nothing is generated or
     * submitted automatically.
     */
    public CSRegister(Context context) {
        super(context, 1.0f);
        cache = ACache.get(getContext());
    }

    /**
     * Only intoType 1 turns on generated credentials; any other value behaves like the
     * one-argument constructor apart from the stored type.
     */
    public CSRegister(Context context, int intoType) {
        super(context, 1.0f);
        mIntoType = intoType;
        if (intoType == 1) {
            autoGenerateAcc = true;
        } else {
            autoGenerateAcc = false;
        }
        cache = ACache.get(getContext());
    }

    /**
     * The callback is also handed to whichever login dialog this one switches to. If it is null, a
     * successful registration skips storing the session but still starts the scrolling text and
     * dismisses.
     */
    public void setCallback(SPCallback<LoginResponse> callback) {
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // Each branch resolves a view id by name at click time and compares it with the clicked
        // view.
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_register_register")) {
            register();

        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_login_phone")) {
            backMobileLogin(false, null);

        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_register_back_login")) {
            backLogin(false, null);

        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_user_agreement")) {
            showNoticeDialog();

        } else if (v.getId() == ResourceUtil.getId(getContext(), "check_box")) {
            // Showing the password needs no confirmation. Hiding it first asks the user, because
            // the saved screenshot would then hold a masked password.
            if (!isChecked) {
                mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isChecked = true;
            } else if (isChecked) {

                PayErrorDialog dialog = new PayErrorDialog(getContext());
                dialog.setConfimText("确定");
                dialog.setCancelText("取消");
                dialog.setTipText("隐藏密码将会无法保存您的账户信息到图片中,是否继续?");
                dialog.setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The CheckBox has already toggled itself on click, so cancelling ticks it
                        // again to keep it in step with isChecked, which stays true.
                        check_box.setChecked(true);
                    }
                });
                dialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Only a confirmed choice masks the field and clears isChecked; the box
                        // stays unticked as the click left it.
                        mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        isChecked = false;
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Opens the user agreement in CommonWebView, titled with the txt_agreement string. With gameId
     * set to 3, the default branch supplies the page.
     */
    private void showNoticeDialog() {
        int gameId;
        gameId = 3;

        switch (gameId) {
            case 0: {
                String url = "http://m.sdk.example/html/usersProtocol.html";
                CommonWebView.startCommonWebView(getContext(), getContext().getString(ResourceUtil.getStringId(getContext(), "txt_agreement")), url);
            }
            break;
            case 1: {
                String url = "http://m.sdk.example/html/usersProtocol_qr.html";
                CommonWebView.startCommonWebView(getContext(), getContext().getString(ResourceUtil.getStringId(getContext(), "txt_agreement")), url);
            }
            break;
            default: {
                String url = "http://m.sdk.example/html/usersProtocol_other.html";
                CommonWebView.startCommonWebView(getContext(), getContext().getString(ResourceUtil.getStringId(getContext(), "txt_agreement")), url);
            }
            break;
        }
    }

    /**
     * Dismisses this dialog and opens CSMobileLogin with the same callback, so the caller still
     * receives the eventual login result.
     */
    private void backMobileLogin(boolean isRestartLogin, final Account account) {
        dismiss();
        CSMobileLogin mobileLogin = new CSMobileLogin(getContext());
        mobileLogin.setCallback(mCallback);
        mobileLogin.show();
    }

    /**
     * Forwards isRestartLogin as the auto-login flag and account as the prefilled last account;
     * the callers in this class pass false and null.
     */
    private void backLogin(boolean isRestartLogin, final Account account) {
        dismiss();
        CSLogin csLogin = new CSLogin(getContext());
        csLogin.setIsAutoLogin(isRestartLogin);
        csLogin.setCallback(mCallback);
        csLogin.setLastLoginAccount(account);
        csLogin.show();
    }

    /**
     * Reads and masks the username, writes the masked name back into the field, then posts it with
     * the password and device and attribution data. Nothing is sent when CommonUtil.checkFormat
     * returns false.
     */
    private void register() {
        final String username = mEtUserName.getText().toString().trim();

        // Each replace works on the previous result, in the listed order and case-sensitively, so
        // an earlier pattern can consume text a later one would match. For example, "turbo"
        // becomes "t**bo" through the "ur" rule, and "sex" is already "***" before the later "sex"
        // rule runs. The masked name is what gets registered, while the unmasked username is what
        // saveAccountPic uses for the screenshot file name.
        final String f_username = username.replace("fuck", "****")
                .replace("AIDS", "****").replace("aids", "****").replace("Aids", "****")
                .replace("DICK", "****").replace("dick", "****").replace("Dick", "****")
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
                .replace("\uFF27\uFF21\uFF2D\uFF25\u3000\uFF4D\uFF41\uFF53\uFF54\uFF45\uFF52", "****")
                .replace("\uFF47\uFF41\uFF4D\uFF45\u3000\uFF2D\uFF21\uFF33\uFF34\uFF25\uFF32", "****")
                .replace("\uFF27\uFF21\uFF2D\uFF25\u3000\uFF2D\uFF21\uFF33\uFF34\uFF25\uFF32", "****")
                .replace("\uFF47\uFF41\uFF4D\uFF45\u3000\uFF4D\uFF41\uFF53\uFF54\uFF45\uFF52", "****")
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

        System.out.println(f_username);//这个即使去除敏感词后的字符串。
        // Writing the masked name back lets the user see what will be registered, and it is what
        // the screenshot later captures.
        mEtUserName.setText(f_username);


        final String password = mEtPassword.getText().toString().trim();
        // The device and attribution values are read before validation, so they are gathered even
        // when checkFormat rejects the input.
        final String device_imei = DeviceManager.getInstance().getImei(getContext());
        final String device_model = Build.MODEL;
        final String device_os = "Android " + Build.VERSION.RELEASE;
        final String device_network = NetWorkUtil.getNetworkType(getContext());
        final String referer_ex = StatisticsManager.getReferer(getContext());
        final String ad_param = StatisticsManager.getAdParam(getContext());
        final String app_id = AppUtil.getMetaValue(getContext(), "app_id");
        if (CommonUtil.checkFormat(getContext(), f_username, password)) {
            RequestParams params = new RequestParams();
            params.put("username", f_username);
            params.put("password", password);
            // The game_id, referer and server defaults set here are overwritten below whenever
            // mGameParams is set.
            params.put("game_id", SPGameSDK.defaultSDK().getGameParams().getGameId());
            params.put("return_json", "1");
            params.put("referer", "sp");
            params.put("server", "1");
            params.put("platform", 3);
            params.put("device_imei", device_imei);
            params.put("device_model", device_model);
            params.put("device_os", device_os);
            params.put("device_network", device_network);
            params.put("referer_ex", referer_ex);
            params.put("ad_param", ad_param);
            params.put("app_id", app_id);
            // When the game parameters exist, their game id and referer replace the defaults, with
            // null sent as an empty string. A non-empty JQ server replaces server; otherwise
            // server stays "1" and the developer server goes out as _server.
            if (mGameParams != null) {
                params.put("union", mGameParams.getUnion());
                if (!(TextUtils.isEmpty(mGameParams.getJQServer()))) {
                    params.put("server", mGameParams.getJQServer());
                } else {
                    params.put("_server", mGameParams.getDeveloperServer() == null ? "" : mGameParams.getDeveloperServer());
                }
                params.put("referer", (mGameParams.getReferer() == null ? "" : mGameParams.getReferer()));
                params.put("game_id", mGameParams.getGameId() == null ? "" : mGameParams.getGameId());
            }
            LogUtil.e("注册", "http://s.sdk.example/api/register.php");
            // A DefaultHttpProgress with a registering message wraps the callback, so a progress
            // indicator accompanies the request.
            JHttpClient.post(getContext(), Constant.REGISTER, params, LoginResponse.class,
                    new ProgressDataCallback<LoginResponse>(
                            new DefaultHttpProgress(getContext(), "正在注册...")) {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              LoginResponse response) {
                            // Status "0" means success. Any other status only shows the server's
                            // msg and leaves the dialog open, so the user can edit and retry.
                            if (response.getStatus().equals("0")) {
                                // One-tap accounts are saved locally with a fixed masked password
                                // instead of the generated one. Manual accounts save the typed
                                // password and then write the screenshot.
                                if (mIntoType == 1) {
                                    CommonUtil.saveLoginAccount(CSRegister.this.getContext(), response.getData().getUsername(), "*******", "csregister");
                                } else {
                                    CommonUtil.saveLoginAccount(CSRegister.this.getContext(), response.getData().getUsername(), password, "csregister");
                                    saveAccountPic(username);
                                }

                                // The account is looked up by the username the server returned,
                                // which may differ from what was typed.
                                mLastRegisterAccount = CommonUtil.getLoginAccount(response.getData().getUsername());
                                // The session id, token and timestamp are persisted only when a
                                // callback is set. sessionId and username are copied into the
                                // response before it is serialized to loginInfo, so the saved JSON
                                // contains them.
                                if (mCallback != null) {
                                    String session_id = response.getSession_id();
                                    String token = response.getToken();
                                    long timestamp = response.getTimestamp();
                                    cache.put("sessionId", session_id);
                                    response.setSessionId(session_id);
                                    response.setUsername(response.getData().getUsername());
                                    SharedPreferenceUtil.savePreference(CSRegister.this.getContext(), "sessionId", session_id);
                                    SharedPreferenceUtil.savePreference(CSRegister.this.getContext(), "token", token);
                                    SharedPreferenceUtil.savePreference(CSRegister.this.getContext(), "timestamp", timestamp + "");
                                    SharedPreferenceUtil.savePreference(CSRegister.this.getContext(), "loginInfo", new Gson().toJson(response));
                                    // The callback always gets 200, not the statusCode of the HTTP
                                    // response.
                                    mCallback.onSuccess(200, response);
                                }
                                // Runs for every successful status, whether or not a callback is
                                // set.
                                SPGameSDK.defaultSDK().startScrollText();
                                CSRegister.this.dismiss();
                            } else {
                                ToastUtils.toastShort(CSRegister.this.getContext(), response.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Exception error) {
                            // Any failure, whatever the cause, ends in the no_network message
                            // after the superclass has handled it.
                            super.onFailure(statusCode, headers, responseString, error);
                            ToastUtils.toastLong(CSRegister.this.getContext(), ResourceUtil.getStringId(CSRegister.this.getContext(), "no_network"));
                        }
                    });
        }
    }

    /**
     * Views are found by resource name at runtime, so the cs_register layout must contain every
     * name used here for the later hooks to work.
     */
    @Override
    protected void findViewById() {
        mEtUserName = (EditText) findViewById(ResourceUtil.getId(getContext(),
                "et_register_username"));
        mEtPassword = (EditText) findViewById(ResourceUtil.getId(getContext(),
                "et_register_password"));
        mBtnRegister = (TextView) findViewById(ResourceUtil.getId(getContext(),
                "btn_register_register"));
        mTxtBackLogin = (TextView) findViewById(ResourceUtil.getId(getContext(),
                "txt_login_phone"));
        mBack = (TextView) findViewById(ResourceUtil.getId(getContext(),
                "txt_register_back_login"));
        mAgreement = (TextView) findViewById(ResourceUtil.getId(getContext(),
                "txt_user_agreement"));
        check_box = (CheckBox) findViewById(ResourceUtil.getId(getContext(), "check_box"));

        mCnLogoName = (TextView) findViewById(ResourceUtil.getId(getContext(),
                "cn_logo_name"));
        mEnLogoName = (TextView) findViewById(ResourceUtil.getId(getContext(), "en_logo_name"));
    }

    /**
     * The pattern allows zero or more digits, so an empty string returns true and "12a" returns
     * false; a null str throws, because Matcher requires non-null input.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }


    @Override
    protected void processLogic() {
        // Generated credentials use the IMEI as username and its second half as password. When no
        // IMEI is available, a random number is the username and a random six-digit number is the
        // password.
        if (autoGenerateAcc) {
            String IMEI = DeviceManager.getInstance().getImei(getContext(), "");
            if (TextUtils.isEmpty(IMEI)) {
                // Math.random lies in [0, 1), so the username runs from 0 to 999999999 with no
                // leading zeros; for example, 0.0000123 gives 12300.
                double temp = Math.random();
                int account = (int) (1000000000 * temp);
                mEtUserName.setText(account + "");
                // six-digit password in 100000..999999
                int pwd = 100000 + new SecureRandom().nextInt(900000);
                mEtPassword.setText(pwd + "");
            } else {
                mEtUserName.setText(IMEI);
                // The substring starts at the midpoint: a 15-character IMEI gives index 7, so its
                // last 8 characters become the password.
                String imei_Pwd = IMEI.substring(IMEI.length() / 2);
                mEtPassword.setText(imei_Pwd);
            }
        }
        // Must be loaded before the one-tap register call below, which reads these parameters.
        mGameParams = SPGameSDK.defaultSDK().getGameParams();
        //设置密码明文
        mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // The ticked box matches the initial isChecked value of true.
        check_box.setChecked(true);

        // 以1键注册的方式进入注册页面，自动进行用户注册。
        if (mIntoType == 1) {
            // In one-tap mode the request goes out from processLogic, before the user can edit the
            // generated fields.
            register();
        }
        // With gameId set to 3, both logo names are cleared and the agreement link shows the
        // eula_user text.
        int gameId;
        gameId = 3;

        switch (gameId) {
            case 1: {
                mCnLogoName.setText(ResourceUtil.getStringId(getContext(), "qr_game"));
                mEnLogoName.setText(ResourceUtil.getStringId(getContext(), "qr1024_games"));
                mAgreement.setText(ResourceUtil.getStringId(getContext(), "eula_qr"));
            }
            break;
            case 2: {
                mCnLogoName.setText("");
                mEnLogoName.setText("");
                mAgreement.setText(ResourceUtil.getStringId(getContext(), "eula_user"));
            }
            break;
            case 3: {
                mCnLogoName.setText("");
                mEnLogoName.setText("");
                mAgreement.setText(ResourceUtil.getStringId(getContext(), "eula_user"));
            }
            break;
            default:
                break;
        }
    }


    @Override
    protected void setListener() {
        mBtnRegister.setOnClickListener(this);
        mTxtBackLogin.setOnClickListener(this);
        check_box.setOnClickListener(this);
        mAgreement.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on the IME send or done action, or on an Enter key-down; the key-up of
                // the same press is ignored, so one press registers once.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null &&
                                KeyEvent.KEYCODE_ENTER == event.getKeyCode() &&
                                KeyEvent.ACTION_DOWN == event.getAction())) {
                    register();
                }
                // Returning false lets the system also carry out its default handling of the
                // action.
                return false;
            }
        });
    }

    /**
     * Draws the register_root view onto a bitmap the size of the display and writes it as a PNG at
     * the root of external storage, named sp_<username>_<yyyyMMddHHmmss>.png. A toast tells the
     * user whether it was saved.
     */
    private void saveAccountPic(String username) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sp_" + username + "_" + simpleDateFormat.format(curDate) + ".png";
        View dView = findViewById(ResourceUtil.getId(getContext(), "register_root"));
        // The bitmap matches the display rather than the view, so any area the view does not cover
        // stays transparent in the PNG.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        dView.draw(canvas);
        File f = new File(path);
        FileOutputStream out = null;
        try {
            // If the file cannot be opened, the user gets the warning toast and the method returns
            // before compressing.
            out = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.toastLong(getContext(), "无法保存账号信息！请牢记自己账号信息以防丢失!");
            return;
        }
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        boolean isSaved = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A failure on close counts as not saved, so the user gets the warning instead of the
            // success message.
            isSaved = false;
        }
        if (isSaved) {
            ToastUtils.toastLong(getContext(), "注册成功！帐号信息截图已保存到相册中，帐号丢失可以查看截图找回，请妥善保管!");
        } else {
            ToastUtils.toastLong(getContext(), "无法保存账号信息！请牢记自己账号信息以防丢失!");
        }
    }

    /**
     * Shows a success toast dialog that a timer closes after one second. It then requests
     * broadcast messages for the current game and opens a popup for each entry, labelled with the
     * username in the field.
     */
    private void login_success() {
        final String username = mEtUserName.getText().toString().trim();
        final ToastSuccessDialog toast_success = new ToastSuccessDialog(getContext(), new OnDialogListener() {
            @Override
            public void onImageClick(View view) {

            }
        });
        toast_success.show();

        CountDownTimer timer;
        // A total and interval of 1000 ms mean onFinish fires after about one second; onTick does
        // nothing.
        timer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The check avoids dismissing a dialog the user has already closed.
                if (toast_success.isShowing()) {
                    toast_success.dismiss();
                }
            }
        };
        timer.start();

        RequestParams params = new RequestParams();
        params.put("do", "get_message");
        params.put("name", "sdk跑马灯信息");
        params.put("page", "game");
        // Reads mGameParams without a null check, so processLogic must have run first.
        params.put("postfix", "msg_" + mGameParams.getGameId());

        JHttpClient.post(Constant.BROADCAST, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            JSONArray json;
                            try {
                                // The body is parsed as a JSON array of objects with title and
                                // url; optString gives an empty string for a missing key. A
                                // malformed body only prints the parsing exception and shows
                                // nothing.
                                json = new JSONArray(content);
                                if (json != null) {
                                    for (int index = 0; index < json.length(); index++) {
                                        JSONObject jsonObject = json.optJSONObject(index);
                                        String title = jsonObject.optString("title");
                                        String urlStr = jsonObject.optString("url");
                                        WindowUtils.showPopupWindow(CSRegister.this.getContext(), username, title, urlStr);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtil.e("title", null);
                        }
                    }

                    // Failures are ignored, so no popup appears and the user is not told.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                    }
                });
    }


    @Override
    protected void loadLayout() {
        setContentView(ResourceUtil.getLayoutId(getContext(), "cs_register"));
    }

    /**
     * Switches to CSLogin, which dismisses this dialog, before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        backLogin(false, null);
        super.onBackPressed();
    }
}
