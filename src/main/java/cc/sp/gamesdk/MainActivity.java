/*
 * Demo screen that drives the SDK. On creation it forces portrait, asks for phone-state permission
 * and initializes the SDK only once that permission is granted. The login button first asks for
 * storage permissions, and the pay button starts a payment for the typed amount. Permission
 * outcomes come back in onRequestPermissionsResult by request code: 102 for storage, after which
 * login runs whatever the answer, and 107 for phone state, after which init runs only if granted.
 * A successful login stores the session id that loginCheck later sends for verification.
 */
package cc.sp.gamesdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.sp.gamesdk.entity.Account;
import cc.sp.gamesdk.entity.Entrydata;
import cc.sp.gamesdk.entity.PayInfo;
import cc.sp.gamesdk.http.response.LoginResponse;
import cc.sp.gamesdk.sdk.JSCallback;
import cc.sp.gamesdk.sdk.SPGameSDK;
import cc.sp.gamesdk.sdk.StatisticsManager;
import cc.sp.gamesdk.util.LogUtil;
import cc.sp.gamesdk.util.PermissionUtils;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.util.SDKManagerUtils;
import cc.sp.gamesdk.util.ToastUtils;
import cc.sp.gamesdk.widget.FloatMenuManager;

public class MainActivity extends Activity {

	private Button loginButton;
	private Button payButton;
	private String sessionId;
	private String userName;
	private Context mContext;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Pressing Back twice within two seconds exits the process; a single press only shows a
		// hint.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: exitTime 0 and a press at 10000 ms gives a gap over 2000, so the toast
			// shows and exitTime becomes 10000; a press at 11500 gives 1500, so the activity
			// finishes and the process exits.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// Consuming the event stops the default Back handling from finishing the activity on
			// the first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts at 0, so the first Back press always falls in the toast branch, because the current
	 * time is far above 2000 ms.
	 */
	private long exitTime = 0;
	private EditText payCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this,"activity_main"));
        mContext = this;
		loginButton = (Button) findViewById(ResourceUtil.getId(this,"button2"));
		payButton = (Button) findViewById(ResourceUtil.getId(this,"button5"));
		payCount = (EditText) findViewById(ResourceUtil.getId(this,"pay_count"));

        loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String [] permissions = {
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
				};
				// When this returns false, login is not called here; it runs from
				// onRequestPermissionsResult under code 102.
				if(PermissionUtils.cheackMorePermissionAndRequest(MainActivity.this,
						permissions,102)){
					login();
				}else{
					ToastUtils.toastShort(MainActivity.this,"正在请求权限...");
				}
			}
		});
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String inputPay = payCount.getText().toString();
				String payNum;
				// An empty field becomes "0.01". Any other text is passed on as typed, with no
				// number check.
				if (TextUtils.isEmpty(inputPay)) {
					payNum = "0.01";
				} else {
					payNum = inputPay;
				}
				pay(payNum, "eecc");
			}
		});

		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// If the permission is not yet granted, initSDK waits for the code 107 result.
		if(PermissionUtils.cheackPermissionAndRequest(this,
				Manifest.permission.READ_PHONE_STATE,107)){
			initSDK();
		}else{
			ToastUtils.toastShort(this,"正在请求权限...");
		}
    }

	private void initSDK() {
		LogUtil.isDebug = true;
		SPGameSDK.defaultSDK().setOnLogoutListener(new SPGameSDK.LogoutListener() {
			@Override
			public void onLogout() {
				login();
			}
		});
		SPGameSDK.defaultSDK().init(this, "1", false);
		StatisticsManager.getInstance().setReferer(this, "");

		// Registered after init; on logout it shows a toast and then calls login again.
		SPGameSDK.defaultSDK().setOnLogoutListener(new SPGameSDK.LogoutListener() {
			@Override
			public void onLogout() {
				Toast.makeText(MainActivity.this, "登出事件", Toast.LENGTH_SHORT).show();
				login();
			}
		});
	}

	public void login() {
		SPGameSDK.defaultSDK().login(this, true, new JSCallback<LoginResponse>() {
			@Override
			public void onStartLogin(int code, String message) {
				
			}

			@Override
			public void onSuccess(int code, LoginResponse response) {
				// The float menu shown here is hidden again in onDestroy.
				FloatMenuManager.getInstance().showFloatMenu(MainActivity.this, 0, 0);
				userName = response.getUsername();
				// Kept so that loginCheck can send it. It stays null until a login succeeds.
				sessionId = response.getSessionId();
				LogUtil.e("userName", userName);
				// The server id is set before enterdata reports the role entry.
				SPGameSDK.defaultSDK().SdkSetServerID(mContext, "1");
				
				SPGameSDK.defaultSDK().enterdata(mContext, new Entrydata(userName));
				
			}

			@Override
			public void onFailure() {
				
			}
		});
	}

	public void pay(String fee, String extra) {
		// The check uses the account the SDK remembers, not the userName field set by the login
		// callback.
		Account lastAccount = SPGameSDK.defaultSDK().getLastLoginAccount();
		if (lastAccount == null || TextUtils.isEmpty(lastAccount.getUserName())) {
			ToastUtils.toastShort(this, "您还没登陆,请登陆后支付");
			return;
		}
		String gameAlias = SPGameSDK.defaultSDK().getGameParams().getGame_alias();
		String spGameName = SDKManagerUtils.getAppName(this);

		PayInfo payInfo = new PayInfo(gameAlias, lastAccount.getUserName(), fee, extra, spGameName);

		SPGameSDK.defaultSDK().pay(this, payInfo);
	}

	public void account(View view) {
		SPGameSDK.defaultSDK().account(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		FloatMenuManager.getInstance().hideFloatMenu();
	}

	public void getAccount(View view) {
		Account lastAccount = SPGameSDK.defaultSDK().getLastLoginAccount();
		if (lastAccount == null) {
			return;
		}
		LogUtil.e("账号", lastAccount.getUserName());
		ToastUtils.toastShort(this, lastAccount.toString());
	}

	public void loginCheck(View view) {
		// If no login has succeeded in this activity, sessionId is still null when it is passed
		// here.
		SPGameSDK.defaultSDK().loginCheck(this, sessionId, new JSCallback<String>() {
			@Override
			public void onStartLogin(int code, String message) {

			}

			@Override
			public void onSuccess(int code, String userID) {
				LogUtil.e("userID", userID);
				// A success callback with a null user id is still reported as a failed check.
				if (userID != null) {
					System.out.println("校验成功!");
				} else {
					System.out.println("校验失败!");
				}
			}

			@Override
			public void onFailure() {
				System.out.println("校验失败!");
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode){
			case 102:
				// An empty grantResults counts as denied. Only the first permission, the read
				// permission, is checked.
				if(grantResults.length <= 0
						|| grantResults[0] != PackageManager.PERMISSION_GRANTED){
					ToastUtils.toastShort(this,"无法自动登陆,若要自动登陆请在设置中开启读写权限");
				}
				// Login is attempted even when storage access was refused; only the toast differs.
				login();
				break;
			case 107:
				if(grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED){
					initSDK();
				}else{
					ToastUtils.toastShort(this,"无法初始化SDK,请在设置里启用读取手机权限");
				}
				break;

		}
	}
}
