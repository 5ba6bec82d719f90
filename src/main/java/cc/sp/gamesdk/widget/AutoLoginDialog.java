package cc.sp.gamesdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.sp.gamesdk.entity.Account;
import cc.sp.gamesdk.http.response.LoginResponse;
import cc.sp.gamesdk.sdk.SPCallback;
import cc.sp.gamesdk.util.ResourceUtil;

/**
 * 自动登录对话框
 *
 */
public class AutoLoginDialog extends BaseDialog {

	private TextView mTxtTitle;
	private TextView mTxtUserName;
	private RadioGroup mRgpProgress;
	
	/**
	 * Set by dismiss(). The progress thread checks it before each tick and leaves its loop once it
	 * sees true; the handler drops ticks still queued after it.
	 */
	private volatile boolean mCancel;
	
	private int[] mRbtnId;
	private Account mLastLoginAccount;
	
	private SPCallback<LoginResponse> mCallback;
	
	public void setCallback(SPCallback<LoginResponse> callback) {
		this.mCallback = callback;
	}
	
	public static final int PROGRESS_COUNT = 12;		// 进度条总数

	private Button mBtnCancel;

	public AutoLoginDialog(Context context) {
		// Scale passed to BaseDialog. On a portrait screen at least 720 px wide, the width becomes
		// dip2px(420 × 0.71428573), about 300 dp.
		super(context, 0.71428573F);
	}
	
	/**
	 * Uses the default Handler constructor, so messages run on the thread that builds the dialog.
	 * Ticks below PROGRESS_COUNT (arg1) move the progress; the next one dismisses this dialog and
	 * opens CSLogin in auto-login mode. Ticks that arrive after a dismiss are dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mCancel) {
				return;
			}
			if (msg.arg1 < PROGRESS_COUNT) {
				mRgpProgress.check(mRbtnId[msg.arg1 % mRbtnId.length]);
				return;
			}
			AutoLoginDialog.this.dismiss();
			accessLoginDialog(true);
		}
	};

	@Override
	protected void findViewById() {

		mTxtTitle = (TextView) findViewById(ResourceUtil.getId(getContext(), "txt_autologin_title"));
		mTxtUserName = (TextView) findViewById(ResourceUtil.getId(getContext(), "txt_autologin_username"));
		mRgpProgress = (RadioGroup) findViewById(ResourceUtil.getId(getContext(), "rgp_autologin_progress"));
		mBtnCancel = (Button) findViewById(ResourceUtil.getId(getContext(), "btn_autologin_cancel"));
	}

	@Override
	protected void processLogic() {

		mRbtnId = new int[] {
				ResourceUtil.getId(getContext(), "radio0"),
				ResourceUtil.getId(getContext(), "radio1"),
				ResourceUtil.getId(getContext(), "radio2"),
				ResourceUtil.getId(getContext(), "radio3")
		};
		
		if (null != this.mLastLoginAccount) {
			
			mTxtUserName.setText(this.mLastLoginAccount.getUserName());
		}
		
		// 初始化进度条
		startProgress();
	}

	@Override
	protected void setListener() {

		mBtnCancel.setOnClickListener(this);
	}

	@Override
	protected void loadLayout() {

		setContentView("cs_dialog_login_autologin");
	}

	@Override
	public void onClick(View v) {

		// The id is resolved by name, the same way it was bound in findViewById.
		if (v.getId() == ResourceUtil.getId(getContext(), "btn_autologin_cancel")) {
			
			// 点击取消
			dismiss();
			
			accessLoginDialog(false);
		}
	}
	
	/**
	 * 开始进度动画
	 */
	private void startProgress() {
		new Thread(new ProgressRunnable()).start();
	}
	
	/**
	 * 结束进度动画
	 */
	private void stopProgress() {
		this.mCancel = true;
	}
	
	/**
	 * Posts a tick every 250 ms, carrying the count in arg1, until mCancel is set. An interrupt is
	 * only logged, and the loop keeps going.
	 */
	private class ProgressRunnable implements Runnable {
		
		int number = 0;

		@Override
		public void run() {
			
			while (!mCancel) {
				
                Message message = new Message();
                message.what = 100;
                message.arg1 = number;
                handler.sendMessage(message);
                
                try {
					Thread.sleep(250);
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
                
                number++;
			}
			
		}
	}
	
	public void setLastLoginAccount(Account lastLoginAccount) {
		this.mLastLoginAccount = lastLoginAccount;
	}

	@Override
	public void dismiss() {
		// 结束进度动画
		stopProgress();
		// The flag is raised before the window closes, so the thread stops posting ticks after its
		// current sleep.
		super.dismiss();
	}
	
	/**
	 * Both the cancel path (false) and the tick path (true) end here. The new dialog receives the
	 * same callback and last account.
	 */
	private void accessLoginDialog(boolean isAutoLogin) {
		
		CSLogin loginDialog = new CSLogin(getContext());
		loginDialog.setIsAutoLogin(isAutoLogin);
		loginDialog.setCallback(mCallback);
		loginDialog.setLastLoginAccount(mLastLoginAccount);
		loginDialog.show();
	}

}
