/*
 * Login dialog for the game SDK. It fills the username and password boxes from a given or last
 * cached account, then either posts a login request or hands off to the register, quick-register,
 * phone-login or find-password screens. The password that is actually sent lives in the password
 * member, because the password box may show only a mask; watchers on both boxes keep the two in
 * step. A successful login stores session data in preferences and the cache, reports to the
 * SPCallback, and closes the dialog. While the dialog is started, a receiver for password-change
 * broadcasts feeds a Handler that refills the password box when the broadcast username matches the
 * typed one.
 */
package cc.sp.gamesdk.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.sp.gamesdk.account.OnDialogListener;
import cc.sp.gamesdk.entity.Account;
import cc.sp.gamesdk.entity.GameParams;
import cc.sp.gamesdk.http.httplibrary.AsyncHttpResponseHandler;
import cc.sp.gamesdk.http.httplibrary.PersistentCookieStore;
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
import cc.sp.gamesdk.ui.FindPasswordActivity;
import cc.sp.gamesdk.util.ACache;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.DeviceManager;
import cc.sp.gamesdk.util.DevicesUtil;
import cc.sp.gamesdk.util.LogUtil;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.util.SharedPreferenceUtil;
import cc.sp.gamesdk.util.ToastUtils;
import cc.sp.gamesdk.util.Util;
import cc.sp.gamesdk.util.WindowUtils;

import com.google.gson.Gson;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: every button is routed through onClick, which compares view ids
 * that are resolved by name at run time.
 */
public class CSLogin extends BaseDialog {

    private TextView mTxtRegister; // 用户注册
    private ImageView mImgLoginMore; // 历史账号登录
    private TextView mTxtForgetPwd; // 忘记密码
    private TextView mBtnLogin; // 用户登录
    private TextView mBtnQuickLogin; // 快速登录注册
    private EditText mEtUserName; // 用户名
    private EditText mEtPassword; // 密码
    private ImageView mBackMain; // 返回主页
    private TextView mMobileLogin; // 手机登录
    private TextView mCnLogoName; // Logo name
    private TextView mEnLogoName;
    private GameParams mGameParams;
    private SPCallback<LoginResponse> mCallback;
    /**
     * When true, showing the dialog at once either logs in or quick-registers; see the
     * OnShowListener in setListener.
     */
    private boolean mIsAutoLogin;
    private RelativeLayout mRlayoutUserName; // 用户名输入区域
    private Handler mHandler;
    private Account mLastLoginAccount;
    private String username;
    /**
     * Password sent by login(), read here rather than from the box, since the box may show the
     * seven-asterisk mask. The password watcher copies box text into it, so it can itself equal
     * the mask; click handlers check for that value.
     */
    private String password;
    private ImageView mIVCleanText;
    private String title;

    private String url;
    /**
     * Field initialisers run after the Dialog constructor, so getContext() is already available
     * here.
     */
    private ACache mCache = ACache.get(getContext());
    private String bulletintitle;
    private String bulletinext;
    private String bulletinurl;
    private ModifyPasswordReceiver modifyPasswordReceiver;

    public CSLogin(Context context) {
        super(context, 1f);
    }

    public void setCallback(SPCallback<LoginResponse> mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * 是否直接点击登录
     *
     * @param mIsAutoLogin 是否自动登录
     */
    public void setIsAutoLogin(boolean mIsAutoLogin) {
        this.mIsAutoLogin = mIsAutoLogin;
    }

    @Override
    public void onClick(View v) {
        // 登录
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_login_login")) {
            // The mask in the member means no real password is known, so the button falls back to
            // quick registration instead of sending the mask.
            if ("*******".equals(password)) {
                quickRegister();
            } else {
                login();
            }
            // 立即注册
        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_register")) {
            accessRegister();
            // 显示所有登录历史
        } else if (v.getId() == ResourceUtil.getId(getContext(), "img_login_more")) {
            multiAccountShow();
            // 忘记密码
        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_login_forget_password")) {
            accessForgetPassword();
            // 手机登录
        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_login_phone")) {
            mobileLogin();
            // 快速注册
        } else if (v.getId() == ResourceUtil.getId(getContext(), "quick_register")) {
            // Logs in only with a non-empty username and a real, non-mask password; anything else,
            // including an empty form, goes to quick registration.
            if (!TextUtils.isEmpty(mEtUserName.getText().toString().trim()) && !TextUtils.isEmpty(password) && !"*******".equals(password)) {
                login();
            } else {
                quickRegister();
            }
        } else if (v.getId() == ResourceUtil.getId(getContext(), "clean_text")) { // 清除输入框中的内容
            mEtUserName.setText("");
        } else if (v.getId() == ResourceUtil.getId(getContext(), "back_main")) {
            // Goes through onBackPressed so the callback's onFailure fires before the dialog
            // closes.
            this.onBackPressed();
        }
    }

    /**
     * 手机登录
     */
    private void mobileLogin() {
        // Dismissed before the next dialog is shown, and the same callback is passed on, so the
        // caller still receives the final login result.
        this.dismiss();
        CSMobileLogin phoneLogin = new CSMobileLogin(getContext());
        phoneLogin.setCallback(mCallback);
        phoneLogin.show();
    }

    /**
     * 历史账号登录
     */
    private void multiAccountShow() {
        // The arrow flips up while the popup is open; the dismiss listener below flips it back.
        mImgLoginMore.setImageResource(ResourceUtil.getDrawableId(getContext(), "cs_login_moreup"));
        // The popup takes the username row's width so the dropdown lines up under it.
        final MultiAccountPopupWindow window = new MultiAccountPopupWindow(getContext(), mRlayoutUserName.getWidth());
        window.setOnItemClickListener(new MultiAccountPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(Account account) {
                if (account != null) {
                    // An account with status 0 clears both boxes instead of filling them.
                    if (account.getStatus() == 0) {
                        mEtUserName.setText("");
                        mEtPassword.setText("");
                    } else {
                        mEtUserName.setText(account.getUserName());
                        if (!TextUtils.isEmpty(account.getUserName())) {
                            mEtUserName.setSelection(account.getUserName().length());
                        }
                        // Setting the username fires its watcher, which empties the password box
                        // (member becomes ""). The mask then sets the member to the mask. The real
                        // password is assigned last so it survives; in the reverse order the
                        // member would end as the mask.
                        mEtPassword.setText("*******");
                        password = account.getPassword();
                    }
                }
            }
        });
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mImgLoginMore.setImageResource(ResourceUtil.getDrawableId(getContext(), "cs_login_moredown"));
            }
        });
        window.showAsDropDown(mRlayoutUserName);
    }

    /**
     * 设置最后一次登录账号
     */
    public void setLastLoginAccount(Account mLastLoginAccount) {
        this.mLastLoginAccount = mLastLoginAccount;
    }

    /**
     * 忘记密码
     */
    private void accessForgetPassword() {
        // The trimmed username, possibly empty, goes to FindPasswordActivity under the "userName"
        // extra.
        String username = mEtUserName.getText().toString().trim();
        Intent intent = new Intent();
        intent.setClass(getContext(), FindPasswordActivity.class);
        intent.putExtra("userName", username);
        getContext().startActivity(intent);
    }

    /**
     * 立即注册
     */
    private void accessRegister() {
        this.dismiss();
        CSRegister register = new CSRegister(getContext());
        register.setCallback(mCallback);
        register.show();
    }

    /**
     * 快速注册
     */
    private void quickRegister() {
        this.dismiss();
        // The extra argument 1 is what distinguishes this from the one-argument CSRegister opened
        // by accessRegister.
        CSRegister register = new CSRegister(getContext(), 1);
        register.setCallback(mCallback);
        register.show();
    }

    /**
     * 登录
     */
    private void login() {
        final Context context = getContext();
        final String username = mEtUserName.getText().toString().trim();
        // The username is read from the box but the password from the member, so a masked box
        // still sends the remembered password.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.toastShort(context, "请输入您的账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.toastShort(context, "您还没输入密码");
            return;
        }
        DeviceManager deviceManager = DeviceManager.getInstance();
        String imei = deviceManager.getImei(context);
        String deviceModel = Build.MODEL;
        String deviceOs = "Android " + Build.VERSION.RELEASE;
        String deviceNetwork = NetWorkUtil.getNetworkType(context);
        String referer_ex = StatisticsManager.getReferer(context);
        String adParam = StatisticsManager.getAdParam(context);
        String app_id = AppUtil.getMetaValue(context, "app_id");

        RequestParams params = new RequestParams();
        params.put("do", "login");
        params.put("username", username);
        params.put("password", password);
        params.put("return_json", "1");
        // "server" starts as "1" and is put again below when a JQServer value exists.
        params.put("platform", 3);
        params.put("device_imei", imei);
        params.put("device_model", deviceModel);
        params.put("device_os", deviceOs);
        params.put("device_network", deviceNetwork);
        params.put("device_resolution", DevicesUtil.getScreenResolution(context));
        params.put("device_carrier", DevicesUtil.getCarrierType(context));
        params.put("referer_ex", referer_ex);
        params.put("server", "1");
        params.put("ad_param", adParam);
        params.put("app_id", app_id);
        params.put("client", "android");
        // The request is sent only when game params are present; without them the method ends
        // after building params, with no network call and no message.
        if (mGameParams != null) {
            params.put("union", mGameParams.getUnion());
            if (!TextUtils.isEmpty(mGameParams.getJQServer())) {
                params.put("server", mGameParams.getJQServer());
            } else {
                // With no JQServer value, the developer server goes under the separate _server key
                // and server stays "1".
                params.put("_server", mGameParams.getDeveloperServer() == null ? "" : mGameParams.getDeveloperServer());
            }
            params.put("referer", mGameParams.getReferer() == null ? "" : mGameParams.getReferer());
            params.put("gid", mGameParams.getGameId() == null ? "" : mGameParams.getGameId());
            JHttpClient.post(context, Constant.LOGIN, params, LoginResponse.class, new ProgressDataCallback<LoginResponse>(new DefaultHttpProgress(context, "正在登录...")) {

                @Override
                public void onSuccess(int statusCode, Header[] headers, LoginResponse response) {
                    // Status "0" is success; every other status shows the server message instead.
                    if (response.getStatus().equals("0")) {
                        if (mCallback != null) {
                            String sessionId = response.getSession_id();
                            String token = response.getToken();
                            long timestamp = response.getTimestamp();
                            // Session id goes to both the ACache and preferences, along with the
                            // token, the timestamp as text and the whole response as JSON under
                            // loginInfo. These writes happen only when a callback is set.
                            mCache.put("sessionId", sessionId);
                            response.setSessionId(sessionId);
                            response.setUsername(response.getData().getUsername());
                            SharedPreferenceUtil.savePreference(context, "sessionId", sessionId);
                            SharedPreferenceUtil.savePreference(context, "token", token);
                            SharedPreferenceUtil.savePreference(context, "timestamp", "" + timestamp);
                            SharedPreferenceUtil.savePreference(context, "loginInfo", new Gson().toJson(response));
                            mCallback.onSuccess(200, response);
                        }
                        // Saved with the member password, not the box text, and tagged "cslogin";
                        // this runs even without a callback.
                        CommonUtil.saveLoginAccount(context, response.getData().getUsername(), password, "cslogin");
                        mCache.put("sign", "2");
                        CSLogin.this.dismiss();
                        SPGameSDK.defaultSDK().startScrollText();
                    }
                    if (!response.getStatus().equals("0")) {
                        CommonUtil.showMessage(context, response.getMsg());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                    super.onFailure(statusCode, headers, responseString, e);
                    // Any transport failure shows the same network toast after the base progress
                    // callback has run.
                    ToastUtils.toastLong(CSLogin.this.getContext(), "无法登录服务器,请检查网络是否连接");
                }
            });
            // 请求参数含密码，不写入日志
            LogUtil.e("登录", "http://login.example/login.php");
        }
    }

    /**
     * Builds a cookie header string from the persistent cookie store, skipping entries with an
     * empty name or value; for example cookies a=1 and b with an empty value give "a=1;". The full
     * list, skipped ones included, is also passed to Util.setCookies.
     */
    private String getCookieText() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(getContext());
        List<Cookie> cookies = cookieStore.getCookies();
        LogUtil.d("", "cookies.size() = " + cookies.size());
        Util.setCookies(cookies);
        for (Cookie ck : cookies) {
            Log.d("", ck.getName() + " = " + ck.getValue());
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie ck = cookies.get(i);
            String name = ck.getName();
            String value = ck.getValue();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                buffer.append(name + "=");
                buffer.append(value + ";");
            }
        }
        Log.e("cookie", buffer.toString());
        return buffer.toString();
    }

    /**
     * Shows a success toast dialog for about one second, then requests marquee messages for the
     * current game and shows one popup window per returned item. mGameParams must be non-null,
     * since its game id is read directly.
     */
    private void login_success(Context mContext) {
        username = mEtUserName.getText().toString().trim();
        final ToastSuccessDialog toast_success = new ToastSuccessDialog(getContext(), new OnDialogListener() {
            @Override
            public void onImageClick(View image) {
            }
        });
        toast_success.show();
        // A 1000 ms timer with a 1000 ms interval: onTick does nothing and onFinish closes the
        // toast if it is still showing.
        CountDownTimer timer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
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
        // The postfix is "msg_" plus the game id, so game id 12 gives "msg_12".
        params.put("postfix", "msg_" + mGameParams.getGameId());
        JHttpClient.post(Constant.BROADCAST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String resposebody = new String(responseBody);
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONArray(resposebody);
                        if (jsonArray != null) {
                            // title and url are overwritten for each item, so after the loop they
                            // hold the last item's values.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject msg_title = jsonArray.optJSONObject(i);
                                title = msg_title.optString("title");
                                url = msg_title.optString("url");
                                WindowUtils.showPopupWindow(getContext(), username, title, url);
                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not a JSON array is only printed, and no popup appears.
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.e("title", null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    @Override
    protected void findViewById() {
        mEtUserName = (EditText) findViewById(ResourceUtil.getId(getContext(), "et_login_username"));
        mEtPassword = (EditText) findViewById(ResourceUtil.getId(getContext(), "et_login_password"));
        mBtnLogin = (TextView) findViewById(ResourceUtil.getId(getContext(), "btn_login_login"));
        mBtnQuickLogin = (TextView) findViewById(ResourceUtil.getId(getContext(), "quick_register"));
        mTxtForgetPwd = (TextView) findViewById(ResourceUtil.getId(getContext(), "txt_login_forget_password"));
        mTxtRegister = (TextView) findViewById(ResourceUtil.getId(getContext(), "txt_register"));
        mImgLoginMore = (ImageView) findViewById(ResourceUtil.getId(getContext(), "img_login_more"));
        mBackMain = (ImageView) findViewById(ResourceUtil.getId(getContext(), "back_main"));
        mMobileLogin = (TextView) findViewById(ResourceUtil.getId(getContext(), "txt_login_phone"));
        mCnLogoName = (TextView) findViewById(ResourceUtil.getId(getContext(), "cn_logo_name"));
        mEnLogoName = (TextView) findViewById(ResourceUtil.getId(getContext(), "en_logo_name"));
        mRlayoutUserName = (RelativeLayout) findViewById(ResourceUtil.getId(getContext(), "login_rlayout_username"));
        mIVCleanText = (ImageView) findViewById(ResourceUtil.getId(getContext(), "clean_text"));
    }

    @Override
    protected void processLogic() {
        // Game params are read once here; login() needs them before it will send a request.
        mGameParams = SPGameSDK.defaultSDK().getGameParams();
        // Uses the account given through setLastLoginAccount; when none was set, initAccount falls
        // back to the last cached account.
        initAccount(mLastLoginAccount);
        // The switch is on the constant 3, so only case 3 runs and both logo labels are blanked.
        switch (3) {
            case 1:
                mCnLogoName.setText(ResourceUtil.getStringId(getContext(), "qr_game"));
                mEnLogoName.setText("Qr1024 Games");
                break;
            case 2:
                mCnLogoName.setText("");
                mEnLogoName.setText("");
                break;
            case 3:
                mCnLogoName.setText("");
                mEnLogoName.setText("");
                break;
            default:
                break;
        }
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 200 comes from ModifyPasswordReceiver. The box is filled only if the
                // broadcast username equals the typed one, and the password watcher then copies
                // the new value into the member.
                if (msg.what == 200) {
                    Bundle bundle = (Bundle) msg.obj;
                    String username = bundle.getString("userName");
                    String password = bundle.getString("password");
                    if (mEtUserName.getText().toString().trim().equals(username)) {
                        mEtPassword.setText(password);
                    }
                }
            }
        };
    }

    /**
     * Fills the boxes from an account, showing the mask while the real password goes into the
     * member. With a null account it tries once more with the cached last login, and only if that
     * one has a non-empty password. Otherwise the boxes are left as they are. The recursion stops
     * after one level because the cached account is non-null.
     */
    private void initAccount(Account myAccount) {
        if (myAccount != null) {
            String username = myAccount.getUserName();
            String password = myAccount.getPassword();
            this.password = password;
            mEtUserName.setText(username);
            if (!TextUtils.isEmpty(username)) {
                mEtUserName.setSelection(username.length());
            }
            mEtPassword.setText("*******");
        } else {
            Account cacheAccount = CommonUtil.getLastLoginAccount();
            if (cacheAccount != null && !TextUtils.isEmpty(cacheAccount.getPassword())) {
                initAccount(cacheAccount);
            }
        }
    }

    @Override
    protected void setListener() {
        mBtnLogin.setOnClickListener(this);
        mBtnQuickLogin.setOnClickListener(this);
        mTxtRegister.setOnClickListener(this);
        mImgLoginMore.setOnClickListener(this);
        mBackMain.setOnClickListener(this);
        mTxtForgetPwd.setOnClickListener(this);
        mMobileLogin.setOnClickListener(this);
        mEtPassword.setOnClickListener(this);
        mIVCleanText.setOnClickListener(this);
        // Username watcher: the clear icon shows only while there is text, and any edit empties a
        // non-empty password box, which through the password watcher empties the member too.
        mEtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pwd = mEtPassword.getText().toString();
                if (s.length() > 0) {
                    mIVCleanText.setVisibility(View.VISIBLE);
                } else {
                    mIVCleanText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(pwd)) {
                    mEtPassword.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // after is the length of the replacing text, not the total length; onTextChanged
                // then sets visibility from the full length, so its result is the one that stays.
                if (after > 0) {
                    mIVCleanText.setVisibility(View.VISIBLE);
                } else {
                    mIVCleanText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies every change in the box into the member, the mask included.
                password = s.toString();
            }
        });

        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs on every show and follows the quick button's rule: real credentials log in,
                // anything else quick-registers.
                if (mIsAutoLogin) {
                    if (!TextUtils.isEmpty(mEtUserName.getText().toString().trim()) && !TextUtils.isEmpty(password) && !"*******".equals(password)) {
                        login();
                    } else {
                        quickRegister();
                    }
                }
            }
        });
        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME Send or Done, or a hardware Enter key-down, submits; event is null for IME
                // actions, hence the null check before reading its key code.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!TextUtils.isEmpty(mEtUserName.getText().toString().trim()) && !TextUtils.isEmpty(password) && !"*******".equals(password)) {
                        login();
                    } else {
                        quickRegister();
                    }
                }
                // Returns true for every action, so the editor never applies its own default
                // handling.
                return true;
            }
        });
    }

    @Override
    protected void loadLayout() {
        this.setContentView(ResourceUtil.getLayoutId(getContext(), "cs_login"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is tied to the started period, registered here and removed in onStop. The
        // null checks keep a repeated call from registering twice or unregistering a receiver that
        // is absent.
        registerModifyPasswordReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unRegisterModifyPasswordReceiver();
    }

    /**
     * 注册Sdk内部接收器
     */
    private void registerModifyPasswordReceiver() {
        if (modifyPasswordReceiver == null) {
            modifyPasswordReceiver = new ModifyPasswordReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.cs.csgamesdk.modifypasswordreceiver");
            // The three-argument overload with the flag needs API 33 (TIRAMISU);
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().registerReceiver(modifyPasswordReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(modifyPasswordReceiver, filter);
            }
        }
    }

    /**
     * 解绑Sdk内部接收器
     */
    private void unRegisterModifyPasswordReceiver() {
        if (modifyPasswordReceiver != null) {
            getContext().unregisterReceiver(modifyPasswordReceiver);
            // Reset to null so the next onStart registers a fresh receiver.
            modifyPasswordReceiver = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports failure to the caller before the dialog closes.
        if (mCallback != null) {
            mCallback.onFailure();
        }
        super.onBackPressed();
    }

    class ModifyPasswordReceiver extends BroadcastReceiver {

        public static final String TAG = "BindPhoneReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras are handed to mHandler as a what-200 message, so the box update runs on the
            // thread that created mHandler in processLogic.
            if (intent != null && intent.getAction().equals("com.cs.csgamesdk.modifypasswordreceiver")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    Message msg = new Message();
                    msg.obj = bundle;
                    msg.what = 200;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

}
