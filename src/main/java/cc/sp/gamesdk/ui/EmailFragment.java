/*
 * Walks a user through resetting a password with a bound email address. It makes four requests to
 * Constant.FIND_EMAIL_PASSWORD, told apart by the "step" parameter. The code button runs
 * getValidateCode (step 2, finds the bound address), which chains into sendValidateCodeToEmail
 * (step 3). The submit button runs submit (step 4, checks the code), which chains into
 * modifyPassword (step 6, sets the new password). mUserName comes from the fragment arguments, is
 * replaced by the input at step 2, and is reused after step 6. The webmail page for the bound
 * domain is cached under "email" for the account link.
 */
package cc.sp.gamesdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.sp.gamesdk.account.OnDialogListener;
import cc.sp.gamesdk.entity.Account;
import cc.sp.gamesdk.http.httplibrary.RequestParams;
import cc.sp.gamesdk.http.progress.DefaultHttpProgress;
import cc.sp.gamesdk.http.response.BindEmailNumberResponse;
import cc.sp.gamesdk.http.response.LoginResponse;
import cc.sp.gamesdk.http.response.Response;
import cc.sp.gamesdk.http.work.JHttpClient;
import cc.sp.gamesdk.http.work.ProgressDataCallback;
import cc.sp.gamesdk.sdk.SPCallback;
import cc.sp.gamesdk.text.dialog.LoginSuccessDialog;
import cc.sp.gamesdk.text.dialog.ToastSuccessDialog;
import cc.sp.gamesdk.util.ACache;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.LogUtil;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.widget.AutoLoginDialog;
import cc.sp.gamesdk.widget.CommonWebView;
import cc.sp.gamesdk.widget.FloatMenuManager;

import org.apache.http.Header;

public class EmailFragment extends BaseFragment {
    /**
     * Starts as the username from the fragment arguments and is replaced by the trimmed input at
     * step 2. modifyPassword reads it again after step 6 succeeds to update the saved account and
     * the broadcast.
     */
    private String mUserName;
    private EditText mEtUserName, mEtValidateCode, mEtNewPassword;
    private Button mBtnSubmit, mBtnValidateCode;
    private SPCallback<LoginResponse> mCallback;
    private TextView mService;
    private TextView mTxtprompt;
    private TextView mTxtaccount;
    private RelativeLayout mllyemailfind;
    private RelativeLayout mllyemailfind1;
    private TextView mTxtchoice;
    /**
     * Webmail page chosen for the last known bound domain. The account link opens the copy cached
     * under "email", not this field.
     */
    private String memail;
    /**
     * Handed to initAccount; when it is null, the last login account from CommonUtil is used
     * instead.
     */
    private Account mLastLoginAccount;
    /**
     * Set by initAccount from the chosen account. It and password stay unset when the fallback
     * account has an empty password.
     */
    private String userName;
    private String password;


    @Override
    public void onClick(View v) {
        // Views are matched by ids that ResourceUtil looks up by name, so each branch resolves its
        // resource name again on every click.
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_emailfindpwd_validatecode")) {
            getValidateCode();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_emailfindpwd_submit")) {
            submit();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "cs_service")) {

            CommonWebView.startCommonWebView(getActivity(),
                    getString(ResourceUtil.getStringId(getContext(), "txt_appeal")), Constant.KEFU_URL, "SPApi");
        } else if (v.getId() == ResourceUtil.getId(getContext(), "cs_account")) {

            // Opens the value cached under "email" rather than memail, so the page is whichever
            // one the last step 2 lookup with a known domain stored.
            ACache mCache = ACache.get(getActivity());
            CommonWebView.startCommonWebView(getActivity(),
                    getString(ResourceUtil.getStringId(getContext(), "txt_email")), mCache.getAsString("email"));

        }
    }

    @Override
    protected void findViewById() {
        mEtUserName = (EditText) findViewById(ResourceUtil.getId(getContext(),"et_emailfindpwd_username"));
        mEtValidateCode = (EditText) findViewById(ResourceUtil.getId(getContext(), "et_emailfindpwd_validatacode"));
        mBtnValidateCode = (Button) findViewById(ResourceUtil.getId(getContext(), "btn_emailfindpwd_validatecode"));
        mBtnSubmit = (Button) findViewById(ResourceUtil.getId(getContext(), "btn_emailfindpwd_submit"));
        mEtNewPassword = (EditText) findViewById(ResourceUtil.getId(getContext(), "et_emailfindpwd_newpwd"));
        mService = (TextView) findViewById(ResourceUtil.getId(getContext(), "cs_service"));
        mTxtprompt = (TextView) findViewById(ResourceUtil.getId(getContext(), "cs_emailfind_prompt"));
        mTxtaccount = (TextView) findViewById(ResourceUtil.getId(getContext(), "cs_account"));
        mTxtchoice = (TextView) findViewById(ResourceUtil.getId(getContext(), "cs_choice"));
        // Both panels are revealed later by getValidateCode: the first when an email is bound, the
        // second when none is.
        mllyemailfind = (RelativeLayout) findViewById(ResourceUtil.getId(getContext(), "cs_ly_emailfind"));
        mllyemailfind1 = (RelativeLayout) findViewById(ResourceUtil.getId(getContext(), "cs_ly_emailfind1"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView(ResourceUtil.getLayoutId(getContext(), "cs_fm_emailfind"));
    }

    @Override
    protected void processLogic() {
        // Expects getExtraParams and findViewById to have run already, since it reads mUserName
        // and writes into the username box.
        mEtUserName.setText(mUserName);
        initAccount(mLastLoginAccount);

    }

    /**
     * Copies the account's credentials into userName and password. With null it fetches the last
     * login account and recurses only if that account has a non-empty password. The recursion
     * stops after one level because the second call gets a non-null account.
     */
    private void initAccount(Account account) {
        if (account != null) {
            userName = account.getUserName();
            password = account.getPassword();
        } else {
            Account lastLoginAccountInfo = CommonUtil.getLastLoginAccount();
            if (lastLoginAccountInfo != null
                    && !TextUtils.isEmpty(lastLoginAccountInfo.getPassword())) {
                initAccount(lastLoginAccountInfo);
            }
        }
    }

    @Override
    protected void setListener() {
        // Only these four views get the click listener; cs_choice and the two panels just show
        // text.
        mBtnSubmit.setOnClickListener(this);
        mBtnValidateCode.setOnClickListener(this);
        mService.setOnClickListener(this);
        mTxtaccount.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        // The pager adapter in FindPasswordActivity always puts a "userName" entry, which may
        // itself be null.
        Bundle data = getArguments();
        if (data != null) {
            mUserName = data.getString("userName");
        }
    }

    private void getValidateCode() {

        // Reading the box again lets an edited username replace the one passed in. The same value
        // is reused by modifyPassword after step 6.
        mUserName = mEtUserName.getText().toString().trim();
        if (CommonUtil.isUserNameCorrect(mUserName)) {
            RequestParams params = new RequestParams();
            // Only step 2 carries the username; steps 3, 4 and 6 send just their own fields.
            params.put("do", "email");
            params.put("step", "2");
            params.put("username", mUserName);
            JHttpClient.post(getActivity(), Constant.FIND_EMAIL_PASSWORD, params,
                    BindEmailNumberResponse.class,
				new ProgressDataCallback<BindEmailNumberResponse>(
						new DefaultHttpProgress(getActivity(), "正在获取绑定的手机号码..")) {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                                  BindEmailNumberResponse response) {
                                LogUtil.e("code", response.getStatus());
                                // The status is compared as the string "0". Any other value is
                                // treated as no bound email and opens the second panel instead.
                                if (response.getStatus().equals("0")) {
                                    String email = response.getEmail();

                                    ACache mCache = ACache.get(getActivity());

                                    // Splitting on '@' puts the domain in index 1; for an address
                                    // with one '@', that is everything after it.
                                    final String[] emailParts = email.split("\\@");

                                    LogUtil.e("emailParts", emailParts[1]);
                                    // Show the webmail link and cache its login page for the bound
                                    // address's domain; other domains hide the link
                                    mTxtaccount.setVisibility(View.VISIBLE);
                                    if (emailParts[1].equals("qq.com")) {
                                        memail = "https://mail.qq.com/";
                                        mCache.put("email", memail);
                                    } else if (emailParts[1].equals("163.com")) {
                                        memail = "http://mail.163.com/";
                                        mCache.put("email", memail);
                                    } else if (emailParts[1].equals("sina.com")) {
                                        memail = "https://mail.sina.com.cn/";
                                        mCache.put("email", memail);
                                    } else if (emailParts[1].equals("139.com")) {
                                        memail = "https://mail.10086.cn/";
                                        mCache.put("email", memail);
                                    } else if (emailParts[1].equals("sohu.com")) {
                                        memail = "http://mail.sohu.com/";
                                        mCache.put("email", memail);
                                    } else if (emailParts[1].equals("189.cn")) {
                                        memail = "https://webmail30.189.cn/w2/";
                                        mCache.put("email", memail);
                                    } else if (emailParts[1].equals("126.com")) {
                                        memail = "http://mail.126.com/";
                                        mCache.put("email", memail);
                                    } else if (emailParts[1].equals("tom.com")) {
                                        memail = "http://web.mail.tom.com/";
                                        mCache.put("email", memail);
                                    } else if (emailParts[1].equals("aliyun.com")) {
                                        memail = "https://mail.aliyun.com/";
                                        mCache.put("email", memail);
                                    } else if (emailParts[1].equals("foxmail.com")) {
                                        memail = "http://www.foxmail.com/";
                                        mCache.put("email", memail);
                                    } else if (emailParts[1].equals("yeah.net")) {
                                        memail = "http://www.yeah.net/";
                                        mCache.put("email", memail);
                                    } else if (emailParts[1].equals("21cn.com")) {
                                        memail = "http://mail.21cn.com/w2/";
                                        mCache.put("email", memail);
                                    } else if (emailParts[1].equals("2980.com")) {
                                        memail = "https://www.2980.com/login.aspx";
                                        mCache.put("email", memail);
                                    } else if (emailParts[1].equals("wo.cn")) {
                                        memail = "https://mail.wo.cn/mail/login.action";
                                        mCache.put("email", memail);
                                    } else if (emailParts[1].equals("188.com")) {
                                        memail = "http://www.188.com/";
                                        mCache.put("email", memail);
                                    } else {
                                        // An unknown domain leaves memail and the cached "email"
                                        // entry unchanged, so the cache may still hold a page from
                                        // an earlier lookup.
                                        mTxtaccount.setVisibility(View.GONE);
                                    }
                                    // Step 3 starts only after step 2 succeeds. It runs
                                    // asynchronously, so the panel and prompt below appear before
                                    // its message does.
                                    sendValidateCodeToEmail();

                                    mllyemailfind.setVisibility(View.VISIBLE);
                                    // The prompt shows the full bound address as returned by the
                                    // server.
                                    mTxtprompt.setText("验证码已发送至您的邮箱" + email);


                                } else {
                                    mllyemailfind1.setVisibility(View.VISIBLE);
                                    mTxtchoice.setText("您的账号没有进行邮箱绑定，请使用其他方式找回！");
                                    CommonUtil.showMessage(getActivity(), "没有绑定邮箱");
                                }
                            }

                        });
            LogUtil.e("修改密码验证码", "https://s.example/getpass.php?" + params.getParamString());
        } else {
            // Reached when CommonUtil.isUserNameCorrect rejects the input, in which case no
            // request is sent.
            CommonUtil.showMessage(getActivity(), "用户名4-20位字母 数字 下划线");
        }
    }

    /**
     * Step 3 asks the server to send the code. The reply's message is shown whatever its status.
     */
    private void sendValidateCodeToEmail() {
        RequestParams params = new RequestParams();
        params.put("do", "email");
        params.put("step", "3");
        JHttpClient.post(getActivity(), Constant.FIND_EMAIL_PASSWORD, params, Response.class,
                new ProgressDataCallback<Response>(new DefaultHttpProgress(getActivity(),
                        "正在下发验证码...")) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, Response response) {
                        CommonUtil.showMessage(getActivity(), response.getMsg());
                    }

                });
    }

    private void modifyPassword() {
        // CommonUtil.isPasswordCorrect checks the password before any request, and a rejected
        // value returns without contacting the server.
        final String newPassword = mEtNewPassword.getText().toString().trim();
        if (!CommonUtil.isPasswordCorrect(newPassword)) {
            CommonUtil.showMessage(getActivity(), "密码6-20位字母 数字 下划线");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("do", "email");
        params.put("step", "6");
        params.put("password", newPassword);
        // The same value fills both password fields, so the confirmation always matches.
        params.put("password2", newPassword);
        JHttpClient.post(getActivity(), Constant.FIND_EMAIL_PASSWORD, params, Response.class,
                new ProgressDataCallback<Response>(new DefaultHttpProgress(getActivity(),
                        "正在修改密码...")) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, Response response) {
                        // On success the saved account is updated under "cslogin" before the
                        // broadcast. The hosting activity is then finished, which closes every
                        // recovery page with it.
                        if (response.getStatus().equals("0")) {
                            CommonUtil.updateLoginAccount(mUserName, newPassword,
                                    "cslogin");
                            Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent( "com.cs.csgamesdk.modifypasswordreceiver");
                            // setPackage limits the broadcast to receivers in this app's package.
                            // The extras carry the username from step 2 and the new password.
                            intent.setPackage(getActivity().getPackageName());
                            intent.putExtra("userName", mUserName);
                            intent.putExtra("password", newPassword);
                            getActivity().sendBroadcast(intent);

                            getActivity().finish();
                        } else {
                            CommonUtil.showMessage(getActivity(), response.getMsg());
                        }
                    }

                });
        LogUtil.e("修改密码", "https://s.example/getpass.php");
    }

    private void login() {
        Account accountInfo = CommonUtil.getLastLoginAccount();
        AutoLoginDialog autoLoginDialog = new AutoLoginDialog(getActivity());
        autoLoginDialog.setLastLoginAccount(accountInfo);
        autoLoginDialog.setCallback(mCallback);
        autoLoginDialog.show();
    }

    private void floatMenuManager() {
        FloatMenuManager.getInstance().showFloatMenu(getActivity(),0,0);

    }

    private void login_success() {
        String username = mEtUserName.getText().toString().trim();
        final LoginSuccessDialog login_success = new LoginSuccessDialog(getActivity(), new OnDialogListener() {
            @Override
            public void onImageClick(View v) {
            }

        }, username);
        login_success.show();
        new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (login_success.isShowing()) {
                    login_success.dismiss();
                    floatMenuManager();

                }
            }
        }.start();
    }

    private void toast_success() {
        final ToastSuccessDialog toast_success = new ToastSuccessDialog(getActivity(), new OnDialogListener() {
            @Override
            public void onImageClick(View v) {
            }
        });
        toast_success.show();
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (toast_success.isShowing()) {
                    toast_success.dismiss();

                }

            }
        }.start();
    }

    /**
     * Step 4 sends only the typed code. Its success chains straight into modifyPassword, so step 6
     * runs only after the code passes. Nothing here checks that step 2 ran first.
     */
    private void submit() {
        String validateCode = mEtValidateCode.getText().toString().trim();
        // Whitespace-only input trims to empty and is rejected before any request.
        if (TextUtils.isEmpty(validateCode)) {
            CommonUtil.showMessage(getActivity(), "请输入验证码");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("do", "email");
        params.put("step", "4");
        params.put("captcha", validateCode);
        JHttpClient.post(getActivity(), Constant.FIND_EMAIL_PASSWORD, params, Response.class,
                new ProgressDataCallback<Response>(new DefaultHttpProgress(getActivity(),
                        "正在校验验证码...")) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, Response response) {
                        // Any status other than "0" shows the server message and leaves the form
                        // as it is, so the user can correct the code and submit again.
                        if (response.getStatus().equals("0")) {
                            modifyPassword();
                        } else {
                            CommonUtil.showMessage(getActivity(), response.getMsg());
                        }
                    }

                });
    }
}
