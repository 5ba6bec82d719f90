/*
 * Shows a dialog listing the account's three security items (phone, security question, email) and
 * sends a tap on each row to either a bind dialog or a detail dialog. When the dialog's logic step
 * runs, it fetches the user's info over HTTP. The success callback sets the three status labels
 * and, for each bound item, stores its value and a bound flag. onClick reads those flags, so until
 * the request succeeds every row counts as unbound and opens its bind dialog. Every row tap
 * dismisses this dialog before showing the next one.
 */
package cc.sp.gamesdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sp.gamesdk.entity.Account;
import cc.sp.gamesdk.http.progress.DefaultHttpProgress;
import cc.sp.gamesdk.http.response.UserInfoResponse;
import cc.sp.gamesdk.http.work.JHttpClient;
import cc.sp.gamesdk.http.work.ProgressDataCallback;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.LogUtil;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.util.SharedPreferenceUtil;

import org.apache.http.Header;

/**
 * 配置用户安全信息
 */
public class CSSecurity extends BaseDialog {

    /**
     * Clickable rows. Their ids are compared again in onClick, so the id strings used there and in
     * findViewById must stay the same.
     */
    private LinearLayout lymobile;

    private LinearLayout lyquestion;

    private LinearLayout lyemail;

    private ImageView back;

    private TextView tv_security_mobile,tv_security_question,tv_security_email;

    /**
     * Values from the last successful user-info response. They stay null until then and are set
     * only for items the server reports as bound.
     */
    private String phoneNumber,question,email;

    /**
     * All three start false. Each turns true only when its stored value is non-empty, and nothing
     * here sets them back to false.
     */
    private boolean mIsBindPhone,mIsBindEmail,mIsBindQuestion;

    /**
     * Before the user-info request has returned, all three getters report false.
     */
    public boolean getIsBindPhone() {
        return mIsBindPhone;
    }

    public boolean getIsBindEmail() {
        return mIsBindEmail;
    }

    public boolean getIsBindQuestion() {
        return mIsBindQuestion;
    }

    public CSSecurity(Context context) {
        super(context, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "back")) {
            dismiss();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "cs_ly_security_mobile")) {
            // An unbound phone opens the bind dialog. A bound phone opens a detail dialog showing
            // the stored number plus two action labels; the question and email rows follow the
            // same pattern.
            if (!mIsBindPhone) {
                dismiss();
                new BindPhoneDialog(getContext()).show();
            } else {
                dismiss();
                new CSBindDetailDialog(getContext(),
                        "您绑定的手机：" + phoneNumber,
                        "更换了手机？自助申诉",
                        "修改绑定手机").show();

            }
        } else if (v.getId() == ResourceUtil.getId(getContext(), "cs_ly_security_question")) {
            if (!mIsBindQuestion) {
                dismiss();
                new BindQuestionDialog(getContext()).show();
            } else {
                dismiss();
                new CSBindDetailDialog(getContext(),
                        "您设置的密保：" + question,
                        "忘记密保问题?",
                        "自助申诉修改密保").show();

            }
        } else if (v.getId() == ResourceUtil.getId(getContext(), "cs_ly_security_email")) {
            if (!mIsBindEmail) {
                dismiss();
                new BindEmailDialog(getContext()).show();
            } else {
                dismiss();
                new CSBindDetailDialog(getContext(),
                        "您绑定的邮箱：" + email,
                        "更换了邮箱？自助申诉",
                        "修改绑定邮箱").show();
            }

        }
    }

    @Override
    protected void findViewById() {
        lymobile = (LinearLayout) findViewById(ResourceUtil.getId(getContext(), "cs_ly_security_mobile"));
        lyquestion = (LinearLayout) findViewById(ResourceUtil.getId(getContext(), "cs_ly_security_question"));
        lyemail = (LinearLayout) findViewById(ResourceUtil.getId(getContext(), "cs_ly_security_email"));
        back = (ImageView) findViewById(ResourceUtil.getId(getContext(), "back"));
        tv_security_mobile = (TextView) findViewById(ResourceUtil.getId(getContext(), "tv_security_mobile"));
        tv_security_question = (TextView) findViewById(ResourceUtil.getId(getContext(), "tv_security_question"));
        tv_security_email = (TextView) findViewById(ResourceUtil.getId(getContext(), "tv_security_email"));
    }

    @Override
    protected void processLogic() {

        // The request is sent each time processLogic runs, so the labels reflect the server state
        // at the moment the dialog is set up.
        getUserInfo();
    }

    private void getUserInfo() {
        // For an account whose type is qq_login, the stored qqCookie preference (empty string by
        // default) is passed to the static JHttpClient.addHeader as a cookie before the GET is
        // sent.
        Account account = CommonUtil.getLastLoginAccount();
        if (account != null) {
            if (account.getType().equals("qq_login")) {
                JHttpClient.addHeader("cookie",(String) SharedPreferenceUtil.getPreference(getContext(),"qqCookie",""));
            }
        }

        // DefaultHttpProgress shows the loading message while the GET runs. Only onSuccess is
        // overridden here.
        JHttpClient.get(getContext(), Constant.USER_INFO,null,UserInfoResponse.class,
                new ProgressDataCallback<UserInfoResponse>(new DefaultHttpProgress(getContext(),"正在取得个人信息...")) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, UserInfoResponse jsonData) {
                // Only status "0" is handled; any other status leaves the labels and flags
                // unchanged.
                if (jsonData.getStatus().equals("0")) {

                    // Phone binding uses the bind_cellphone field, and only 1 counts. Even then
                    // the flag also needs a non-empty phone, so the label can read bound while a
                    // tap still opens the bind dialog.
                    if (jsonData.getBind_cellphone() != 1) {
                        tv_security_mobile.setText("密保手机(未绑定)");
                    } else {
                        tv_security_mobile.setText("密保手机(已绑定)");
                        phoneNumber = jsonData.getPhone();
                        mIsBindPhone = !TextUtils.isEmpty(phoneNumber);
                    }

                    // Question and email are judged by length instead: more than one character
                    // counts as set. For example, "ab" is set, while "a" and "" are not.
                    if (jsonData.getQuestion().length() > 1) {
                        tv_security_question.setText("密保问题(已设置)");
                        question = jsonData.getQuestion();
                        LogUtil.e("问题",question);
                        mIsBindQuestion = !TextUtils.isEmpty(question);
                    } else {
                        tv_security_question.setText("密保问题(未设置)");
                    }

                    if (jsonData.getEmail().length() > 1) {
                        tv_security_email.setText("密保邮箱(已绑定)");
                        email = jsonData.getEmail();
                        mIsBindEmail = !TextUtils.isEmpty(email);
                    } else {
                        tv_security_email.setText("密保邮箱(未绑定)");
                    }


                }
            }
        });
    }

    @Override
    protected void setListener() {
        // Registers this dialog as the click handler for all four views. It depends on
        // findViewById having filled these fields first.
        lyemail.setOnClickListener(this);
        lyquestion.setOnClickListener(this);
        lymobile.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        // The layout is looked up by name at runtime through ResourceUtil.
        setContentView(ResourceUtil.getLayoutId(getContext(), "cs_activity_security"));
    }

}
