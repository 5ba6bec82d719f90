/*
 * Dialog that, on start, immediately hands control to CSMobileLogin in auto-login mode. A worker
 * thread posts a message every 250 ms with a rising counter until mCancel is set. The first
 * message handled dismisses this dialog, which sets mCancel, and opens CSMobileLogin with the
 * stored callback and last account. mCancel is shared between the worker and the handler thread.
 */
package cc.sp.gamesdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.sp.gamesdk.entity.Account;
import cc.sp.gamesdk.http.response.LoginResponse;
import cc.sp.gamesdk.sdk.SPCallback;

/**
 * 自动登录对话框
 */
public class AutoMobileLogin extends BaseDialog {

	/**
	 * Written by dismiss() and read by the worker loop; volatile makes the write visible to that
	 * thread.
	 */
	private volatile boolean mCancel;

	private int[] mRbtnId;
	private Account mLastLoginAccount;

	private SPCallback<LoginResponse> mCallback;

	public void setCallback(SPCallback<LoginResponse> callback) {
		this.mCallback = callback;
	}

	public static final int PROGRESS_COUNT = 12;		// 进度条总数

	public AutoMobileLogin(Context context) {
		// The 0.714 scale shrinks BaseDialog's sizing; on a wide portrait screen, for example, the
		// width becomes 420 × 0.714 ≈ 300 dp.
		super(context, 0.71428573F);
	}

	/**
	 * The first message dismisses this dialog and opens CSMobileLogin in auto-login mode. Since the
	 * first tick is posted immediately, that happens straight after the dialog starts; ticks that
	 * arrive after the dismiss are dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mCancel) {
				return;
			}
			AutoMobileLogin.this.dismiss();
			AutoMobileLogin.this.accessLoginDialog(true);
		}
	};

	@Override
	protected void findViewById() {

	}

	@Override
	protected void processLogic() {

		// 初始化进度条
		startProgress();
	}



	@Override
	protected void setListener() {

	}

	@Override
	protected void loadLayout() {

		setContentView("cs_dialog_login_autologin");
	}

	@Override
	public void onClick(View v) {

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

	private class ProgressRunnable implements Runnable {

		int number = 0;

		@Override
		public void run() {

			// After dismiss the loop exits on its next check; a message already posted is dropped
			// by the handler.
			while (!mCancel) {

				Message message = new Message();
				message.what = 100;
				message.arg1 = number;
				handler.sendMessage(message);

				try {
					// An interrupt is only printed; the loop keeps running until mCancel is set.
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
		// Stopping first means no tick can act on a dialog that is closing.
		super.dismiss();
	}

	private void accessLoginDialog(boolean isAutoLogin) {

		// A callback or account that was never set is passed on as null.
		CSMobileLogin csMobileLogin = new CSMobileLogin(getContext());
		csMobileLogin.setIsAutoLogin(isAutoLogin);
		csMobileLogin.setCallback(mCallback);
		csMobileLogin.setLastLoginAccount(mLastLoginAccount);
		csMobileLogin.show();
	}

}
