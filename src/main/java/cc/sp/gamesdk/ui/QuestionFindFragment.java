/*
 * Lets a user reset a password by answering a security question. Arguments may carry a user name
 * that prefills the name field. The question icon opens CS_QuestionDialog, whose callback stores
 * the chosen text in the question field and shows it on the label; the service link opens a web
 * page. Submitting checks the choice and the answer, validates name and password through
 * CommonUtil, and then posts them. On status "0" it saves the new login, broadcasts name and
 * password within this package and closes the activity.
 */
package cc.sp.gamesdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sp.gamesdk.account.OnDialogListener;
import cc.sp.gamesdk.http.httplibrary.RequestParams;
import cc.sp.gamesdk.http.progress.DefaultHttpProgress;
import cc.sp.gamesdk.http.response.Response;
import cc.sp.gamesdk.http.work.JHttpClient;
import cc.sp.gamesdk.http.work.ProgressDataCallback;
import cc.sp.gamesdk.text.dialog.CS_QuestionDialog;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.widget.CommonWebView;

import org.apache.http.Header;

/**
 * 问题找回密码
 */
public class QuestionFindFragment extends BaseFragment {

    private EditText mEtUserName, mEtNewPassword, mEtAnswer;
    private Button mBtnFindPassword;
    private TextView mTxtQuestion, mService;
    private ImageView mImgSelectQuestion;
    private String mUserName;
    private String question;

    @Override
    protected void loadViewLayout() {
        setContentView(ResourceUtil.getLayoutId(getContext(), "cs_fm_questionfind"));
    }

    @Override
    protected void findViewById() {
        mEtUserName = (EditText) findViewById(ResourceUtil.getId(getContext(), "et_questionfindpwd_username"));
        mEtNewPassword = (EditText) findViewById(ResourceUtil.getId(getContext(), "et_questionfindpwd_newpassword"));
        mTxtQuestion = (TextView) findViewById(ResourceUtil.getId(getContext(), "txt_questionfindpwd_question"));
        mEtAnswer = (EditText) findViewById(ResourceUtil.getId(getContext(), "et_questionfindpwd_answer"));
        mBtnFindPassword = (Button) findViewById(ResourceUtil.getId(getContext(), "btn_questionfindpwd_submit"));
        mImgSelectQuestion = (ImageView) findViewById(ResourceUtil.getId(getContext(), "img_questionfindpwd_questionoptions"));
        mService = (TextView) findViewById(ResourceUtil.getId(getContext(), "cs_service"));
    }

    @Override
    protected void processLogic() {
        // mUserName comes from getExtraParams; if there were no arguments it is null, and the
        // field is left empty.
        mEtUserName.setText(mUserName);
    }

    @Override
    protected void setListener() {
        mBtnFindPassword.setOnClickListener(this);
        mImgSelectQuestion.setOnClickListener(this);
        mService.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by ids looked up from resource names at run time rather than by
        // compile-time constants, so every branch does its own lookup.
        if (view.getId() == ResourceUtil.getId(getContext(), "btn_questionfindpwd_submit")) {
            modifyPassword();
        } else if (view.getId() == ResourceUtil.getId(getContext(), "img_questionfindpwd_questionoptions")) {
            selectQuestion();
        } else if (view.getId() == ResourceUtil.getId(getContext(), "cs_service")) {
            // serviceType is fixed at 3, so the switch always takes case 3 and opens the special
            // service URL under the "SPApi" name with the appeal title.
            int serviceType = 3;
            switch (serviceType) {
                case 0:
                    CommonWebView.startCommonWebView(getActivity(),
                            getString(ResourceUtil.getStringId(getContext(), "txt_appeal")),
                            Constant.KEFU_URL, "SPApi");
                    break;
                case 1:
                    CommonWebView.startCommonWebView(getActivity(),
                            getString(ResourceUtil.getStringId(getContext(), "txt_appeal")),
                            Constant.SPECIAL_KEFU_URL, "SPApi");
                    break;
                case 2:
                    CommonWebView.startCommonWebView(getActivity(),
                            getString(ResourceUtil.getStringId(getContext(), "txt_appeal")),
                            Constant.SPECIAL_KEFU_URL, "SPApi");
                    break;
                case 3:
                    CommonWebView.startCommonWebView(getActivity(),
                            getString(ResourceUtil.getStringId(getContext(), "txt_appeal")),
                            Constant.SPECIAL_KEFU_URL, "SPApi");
                    break;
            }
        }
    }

    @Override
    protected void getExtraParams() {
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getString returns null when the key is absent, so mUserName stays null in
            // that case too.
            mUserName = args.getString("userName");
        }
    }

    /**
     * 选择问题
     */
    private void selectQuestion() {
        // Each row in the dialog has its own id, and the callback maps the clicked id to one fixed
        // question, setting both the field and the label together. A click on any other view
        // leaves the previous choice unchanged.
        new CS_QuestionDialog(getActivity(), new OnDialogListener() {
            @Override
            public void onImageClick(View view) {
                if (view.getId() == ResourceUtil
                        .getId(getContext(), "lly_question")) {
                    question = "我就读的第一所学校的名称？";
                    mTxtQuestion.setText(question);
                } else if (view.getId() == ResourceUtil
                        .getId(getContext(), "lly_question1")) {
                    question = "我最喜欢的休闲运动是什么？";
                    mTxtQuestion.setText(question);
                } else if (view.getId() == ResourceUtil
                        .getId(getContext(), "lly_question2")) {
                    question = "我最喜欢的运动员是谁？";
                    mTxtQuestion.setText(question);
                } else if (view.getId() == ResourceUtil
                        .getId(getContext(), "lly_question3")) {
                    question = "我最喜欢的物品的名称？";
                    mTxtQuestion.setText(question);
                } else if (view.getId() == ResourceUtil
                        .getId(getContext(), "lly_question4")) {
                    question = "我最喜欢的歌曲？";
                    mTxtQuestion.setText(question);
                } else if (view.getId() == ResourceUtil
                        .getId(getContext(), "lly_question5")) {
                    question = "我最喜欢的食物？";
                    mTxtQuestion.setText(question);
                } else if (view.getId() == ResourceUtil
                        .getId(getContext(), "lly_question6")) {
                    question = "我最爱的人的名字？";
                    mTxtQuestion.setText(question);
                } else if (view.getId() == ResourceUtil
                        .getId(getContext(), "lly_question7")) {
                    question = "我最爱的电影？";
                    mTxtQuestion.setText(question);
                } else if (view.getId() == ResourceUtil
                        .getId(getContext(), "lly_question8")) {
                    question = "我妈妈的生日？";
                    mTxtQuestion.setText(question);
                } else if (view.getId() == ResourceUtil
                        .getId(getContext(), "lly_question9")) {
                    question = "我的初恋日期？";
                    mTxtQuestion.setText(question);
                }
            }
        }).show();
    }

    /**
     * 修改密码
     */
    private void modifyPassword() {
        // The edited field overwrites mUserName, so a name typed here replaces the one from the
        // arguments and is the one sent, saved and broadcast.
        mUserName = mEtUserName.getText().toString().trim();
        final String newPassword = mEtNewPassword.getText().toString().trim();
        // The value sent is the label text, which equals the field once a question has been picked
        // from the dialog.
        final String question = mTxtQuestion.getText().toString().trim();
        String answer = mEtAnswer.getText().toString().trim();

        // This tests the field set by the dialog, not the local above. It stops when no question
        // was picked or the answer is empty.
        if (TextUtils.isEmpty(this.question)  || TextUtils.isEmpty(answer)){
            CommonUtil.showMessage(getActivity(), "请选择问题并填写答案");
            return;
        }

        // newPassword is passed for both password arguments. A false result ends the submit here,
        // before any request is made.
        if (!CommonUtil.checkModifyPassowrdFormat(getActivity(), mUserName, newPassword, newPassword)) {
            return;
        }

        // The form carries do=answer, the name, the new password under both password and
        // password1, the question, the answer and return_json=1; the reply is read into Response.
        RequestParams params = new RequestParams();
        params.put("do", "answer");
        params.put("username", mUserName);
        params.put("password", newPassword);
        params.put("password1", newPassword);
        params.put("question", question);
        params.put("answer", answer);
        params.put("return_json", "1");

        JHttpClient.post(getActivity(), Constant.FIND_PASSWORD, params, Response.class,
                new ProgressDataCallback<Response>(new DefaultHttpProgress(getActivity(), "正在修改...")) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, Response response) {
                        // Only status "0" counts as success. Any other status skips the save,
                        // broadcast and finish, and just shows the server message below.
                        if (response.getStatus().equals("0")) {
                            // The stored login is updated before the broadcast, so the saved
                            // account and the broadcast carry the same new password.
                            CommonUtil.updateLoginAccount(mUserName, newPassword, "cslogin");
                            Intent intent = new Intent("com.cs.csgamesdk.modifypasswordreceiver");
                            // setPackage limits delivery to receivers in this app's own package.
                            intent.setPackage(getActivity().getPackageName());
                            intent.putExtra("userName", mUserName);
                            intent.putExtra("password", newPassword);
                            getActivity().sendBroadcast(intent);
                            getActivity().finish();
                        }
                        // The server message is shown on both outcomes; on success this happens
                        // after finish() has been called.
                        CommonUtil.showMessage(getActivity(), response.getMsg());
                    }

                }
        );

    }

}
