/*
 * Shows a full-screen dialog where the user picks a security question and answers it. The picker
 * icon opens a question-list dialog. Its listener copies the chosen question into the question
 * field and into the text view. The bind button checks that field and the answer, then posts both,
 * with the cached session id, to the user-security endpoint. A status "0" reply closes this dialog
 * and opens a success dialog, and the server's message is shown on every reply.
 */
package cc.sp.gamesdk.widget;

import android.content.Context;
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
import cc.sp.gamesdk.util.ACache;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.ResourceUtil;

import org.apache.http.Header;

public class BindQuestionDialog extends BaseDialog {
	private TextView mTxtQuestion;
	private EditText mEtAnswer;
	private Button mBtnFindPassword;
	private ImageView mImgSelectQuestion;
	private ImageView back;
	/**
	 * Null until a question is picked. modifyPassword tests this field, not the text view, to
	 * decide whether a question was chosen.
	 */
	private String question;
	/**
	 * The context passed to the constructor; every id lookup, message and nested dialog here uses
	 * it.
	 */
	private Context mContext;

	public BindQuestionDialog(Context context) {
		super(context, true);
		mContext = context;
	}

	@Override
	public void onClick(View v) {
		// 修改密码
		if (v.getId() == ResourceUtil.getId(mContext,
				"btn_bindquestion_bind")) {
			modifyPassword();
		} else if (v.getId() == ResourceUtil.getId(mContext,
				"img_bind_questionoptions")) {
			selectQuestion();
		} else if (v.getId() == ResourceUtil.getId(mContext,
				"img_bindquestion_back")) {
			dismiss();
		}
	}

	private void selectQuestion() {
		// The listener receives the view clicked in the list. Each of the ten ids, lly_question to
		// lly_question9, maps to one fixed question, and any other id leaves the current choice
		// unchanged.
		CS_QuestionDialog mMore = new CS_QuestionDialog(mContext,
				new OnDialogListener() {
					@Override
					public void onImageClick(View v) {
						if (v.getId() == ResourceUtil.getId(mContext,
								"lly_question")) {
							// Each branch sets the field and the text view together and keeps them
							// equal, because the send step checks one and sends the other.
							question = "我就读的第一所学校的名称？";
							mTxtQuestion.setText(question);
						} else if (v.getId() == ResourceUtil.getId(mContext,
								"lly_question1")) {
							question = "我最喜欢的休闲运动是什么？";
							mTxtQuestion.setText(question);
						} else if (v.getId() == ResourceUtil.getId(mContext,
								"lly_question2")) {
							question = "我最喜欢的运动员是谁？";
							mTxtQuestion.setText(question);
						} else if (v.getId() == ResourceUtil.getId(mContext,
								"lly_question3")) {
							question = "我最喜欢的物品的名称？";
							mTxtQuestion.setText(question);
						} else if (v.getId() == ResourceUtil.getId(mContext,
								"lly_question4")) {
							question = "我最喜欢的歌曲？";
							mTxtQuestion.setText(question);
						} else if (v.getId() == ResourceUtil.getId(mContext,
								"lly_question5")) {
							question = "我最喜欢的食物？";
							mTxtQuestion.setText(question);
						} else if (v.getId() == ResourceUtil.getId(mContext,
								"lly_question6")) {
							question = "我最爱的人的名字？";
							mTxtQuestion.setText(question);
						} else if (v.getId() == ResourceUtil.getId(mContext,
								"lly_question7")) {
							question = "我最爱的电影？";
							mTxtQuestion.setText(question);
						} else if (v.getId() == ResourceUtil.getId(mContext,
								"lly_question8")) {
							question = "我妈妈的生日？";
							mTxtQuestion.setText(question);
						} else if (v.getId() == ResourceUtil.getId(mContext,
								"lly_question9")) {
							question = "我的初恋日期？";
							mTxtQuestion.setText(question);
						}

					}
				});
		// The list opens over this dialog, which stays open while the user picks.
		mMore.show();
	}

	// 修改密码
	private void modifyPassword() {
		// This local shadows the field. It sends whatever the text view shows, which is the
		// picked question once the check below has passed.
		String question = mTxtQuestion.getText().toString().trim();
		String answer = mEtAnswer.getText().toString().trim();
		// The request goes out only when a question was picked and the answer is filled in.
		if (TextUtils.isEmpty(this.question)
				|| TextUtils.isEmpty(answer)) {
			CommonUtil.showMessage(mContext, "请选择问题并填写答案");
			return;
		}
		// The session id is read from the ACache entry "sessionId" and sent unchanged along with
		// the question and answer.
		String session_id = ACache.get(mContext).getAsString("sessionId");
		RequestParams params = new RequestParams();
		params.put("do", "pwd_bh");
		params.put("question", question);
		params.put("answer", answer);
		params.put("session_id", session_id);
		JHttpClient.post(mContext, Constant.USER_SECURITY,
				params, Response.class, new ProgressDataCallback<Response>(
						new DefaultHttpProgress(mContext, "正在修改...")) {

					@Override
					public void onSuccess(int statusCode,
							Header[] headers,
							Response responseData) {
						// 密保问题设置成功
						if (responseData.getStatus().equals("0")) {
							BindQuestionDialog.this.dismiss();
							new CSSafetyResult(BindQuestionDialog.this.mContext,
									"恭喜设置密保成功").show();
						}
						// When the status is 0 this appears after the success dialog. Otherwise it
						// appears alone and this dialog stays open.
						CommonUtil.showMessage(BindQuestionDialog.this.mContext,
								responseData.getMsg());
					}
				});
	}

	@Override
	protected void findViewById() {
		// setListener calls methods on three of these views and the send and pick steps use the
		// other two, so each lookup must find its view.
		mTxtQuestion = (TextView) findViewById(ResourceUtil.getId(mContext,
				"txt_bind_question"));
		mEtAnswer = (EditText) findViewById(ResourceUtil.getId(mContext,
				"et_bind_answer"));
		mBtnFindPassword = (Button) findViewById(ResourceUtil.getId(mContext,
				"btn_bindquestion_bind"));
		mImgSelectQuestion = (ImageView) findViewById(ResourceUtil.getId(
				mContext, "img_bind_questionoptions"));
		back = (ImageView) findViewById(ResourceUtil.getId(mContext,
				"img_bindquestion_back"));
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
		mBtnFindPassword.setOnClickListener(this);
		mImgSelectQuestion.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	protected void loadLayout() {
		setContentView(ResourceUtil.getLayoutId(mContext,
				"cs_dialog_bind_question"));
	}
}
