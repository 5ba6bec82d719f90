/*
 * Changes the password of the last logged-in account. The dialog shows that account's username and
 * reads the new password twice. It works out the old password from the stored account and posts
 * all three, with the session id and device id, to the user security endpoint. On status "0" the
 * stored account gets the new password, a result dialog is shown and this one closes. The server
 * message is shown on any outcome, and processLogic must have set mLastLoginAccount before a
 * click.
 */
package cc.sp.gamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sp.gamesdk.entity.Account;
import cc.sp.gamesdk.http.httplibrary.RequestParams;
import cc.sp.gamesdk.http.progress.DefaultHttpProgress;
import cc.sp.gamesdk.http.response.Response;
import cc.sp.gamesdk.http.work.JHttpClient;
import cc.sp.gamesdk.http.work.ProgressDataCallback;
import cc.sp.gamesdk.util.ACache;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.LogUtil;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.util.Security;
import cc.sp.gamesdk.util.SharedPreferenceUtil;

import org.apache.http.Header;

public class ModifyPasswordDialog extends BaseDialog {
	private Button mBtnModify;
    private EditText mEtNewPassword;
    private EditText mEtRepeatPassword;
    private ImageView mImgBack;
    private Account mLastLoginAccount;
    private TextView mTxtUserName;
    /**
     * Plain-text old password, recomputed on every modify attempt.
     */
    private String oldPassword;
    public ModifyPasswordDialog(Context context) {
        super(context, true);
    }
 
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_modifypwd_modify")) {
            modifyPassword();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "img_modifypwd_back")) {
            dismiss();
        }
    }
    /** 修改密码 */
private void modifyPassword() {
	
    final String newPassword = mEtNewPassword.getText().toString().trim();
    String repeatPassword = mEtRepeatPassword.getText().toString().trim();
    // The stored password may be encrypted: if Security.decrypt returns a value, that value is
    // sent as the old password, otherwise the stored string is sent as is; with no saved account
    // it is null.
    String passwordDecrypt=mLastLoginAccount==null?null:mLastLoginAccount.getPassword();
    if (Security.decrypt(passwordDecrypt, "YOUR_SECURITY_KEY")!=null) {
    	oldPassword=Security.decrypt(passwordDecrypt, "YOUR_SECURITY_KEY");
	}else{
		oldPassword=passwordDecrypt;
	}
	// The session id comes from the ACache store, not from the account.
	String sessionId = ACache.get(getContext()).getAsString("sessionId");
	final String deviceId=CommonUtil.getMobileIMIE(getContext());
	// Nothing is sent unless the new and repeated passwords pass checkPasswordSameFormat.
	boolean flag = CommonUtil.checkPasswordSameFormat(getContext(), newPassword, repeatPassword);
	if (!flag) {
		return;
	}
	// Accounts of type qq_login also send the saved qqCookie preference, or "" if none, as a
	// cookie header through JHttpClient.
	if (null!=mLastLoginAccount&&mLastLoginAccount.getType().equals("qq_login")) {
		String qqCookie=(String) SharedPreferenceUtil.getPreference(getContext(), "qqCookie", "");
		JHttpClient.addHeader("cookie", qqCookie);
	}
	RequestParams params = new RequestParams();
	params.put("do", "pwd_up");
	params.put("device_imei", deviceId);
	params.put("password", newPassword);
	// Both copies of the new password are sent, as password and password1.
	params.put("password1", repeatPassword);
	params.put("password_old", oldPassword);
	params.put("session_id", sessionId);
	JHttpClient.post(getContext(), Constant.USER_SECURITY, params,
			Response.class, new ProgressDataCallback<Response>(
					new DefaultHttpProgress(getContext(), "正在修改密码...")) {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						Response response) {
					if (response.getStatus().equals("0")) {
						// Only the cslogin store gets the new password here.
						CommonUtil.updateLoginAccount(mLastLoginAccount.getUserName(),newPassword, "cslogin");
						CSSafetyResult dialog = new CSSafetyResult(getContext(), "修改密码成功");
						dialog.show();
						ModifyPasswordDialog.this.dismiss();
					}
					// The server message is shown on success and on failure alike.
					CommonUtil.showMessage(getContext(), response.getMsg());
				}
			});
	// Request parameters contain passwords and are not logged
	LogUtil.e("修改密码", "http://api.example/users/users_do.php");

}
 
    @Override
    protected void findViewById() {
        mTxtUserName = (TextView) findViewById(ResourceUtil.getId(getContext(), "txt_modifypwd_username"));
        mEtNewPassword = (EditText) findViewById(ResourceUtil.getId(getContext(), "et_modifypwd_newpassword"));
        mEtRepeatPassword = (EditText) findViewById(ResourceUtil.getId(getContext(), "et_modifypwd_repeatpassword"));
        mBtnModify = (Button) findViewById(ResourceUtil.getId(getContext(), "btn_modifypwd_modify"));
        mImgBack = (ImageView) findViewById(ResourceUtil.getId(getContext(), "img_modifypwd_back"));
    }
 
    @Override
    protected void processLogic() {
    	 // With no saved account the username label is left unset.
    	 mLastLoginAccount = CommonUtil.getLastLoginAccount();
        if (mLastLoginAccount != null) {
            mTxtUserName.setText(mLastLoginAccount.getUserName());
        }
    }
 
    @Override
    protected void setListener() {
        mBtnModify.setOnClickListener(this);
        mImgBack.setOnClickListener(this);
    }
 
    @Override
    protected void loadLayout() {
        setContentView(ResourceUtil.getLayoutId(getContext(), "cs_dialog_modifypwd"));
    }
}
