/*
 * Bound Android service through which a game client drives the SDK. Creating the service opens
 * DeployActivity and records the game activity; binding returns an ISPService stub whose init,
 * login, logout and pay methods each store the caller's callback and any parameters in
 * SDKController or SPGameSDK, then launch SDKActivity with the matching IntoType, while game-data
 * updates go straight to the registered listener. Destroying the service clears the session and
 * marks the SDK uninitialised.
 */
package com.sp.sdk.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.sp.sdk.SPApplication;
import com.sp.sdk.activity.DeployActivity;
import com.sp.sdk.activity.SDKActivity;
import com.sp.sdk.core.SDKController;
import com.sp.sdk.core.SPGameSDK;
import com.sp.sdk.utils.TaskManagerUtils;

public class SPService extends Service {
	private static final String TAG = SPService.class.getName();

	/**
	 * Static and shared; filled in onCreate from SPApplication.innerMainActivity only when that is
	 * non-null.
	 */
	public static Activity gameActivity;

	/**
	 * Set in onCreate and returned by getService(); null until the service is first created.
	 */
	private static SPService mService;
	public void setGameActivity(Activity mainActivity) {
		SPService.gameActivity = mainActivity;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mService = this;
		Intent intent = new Intent(SPService.this, DeployActivity.class);
		// A Service is not an Activity context, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK; every launch in this class sets it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		if(SPApplication.innerMainActivity!=null)
		setGameActivity(SPApplication.innerMainActivity);
	}

	@Override
	public IBinder onBind(Intent intent) {

		// A new stub is returned per onBind call; all stubs write to the same static state.
		return new SPServiceImpl();
	}


	public static SPService getService(){
		return mService;
	}

	@Override
	public void onDestroy() {
		SPApplication.getInstance().setActivity(null);
		SPGameSDK.defaultSDK().setUsername("");
		SPGameSDK.defaultSDK().exit(this);
		SDKController.isInit=false;
		super.onDestroy();

	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public static boolean isTopApp(Context context) {// 该方法用来判断当前界面是不是本应用的界面
		String topPkgName = TaskManagerUtils.getTopPackageName(context);// 获取前台应用的包名
		if (context.getPackageName().equals(topPkgName)) {
			String topActName = TaskManagerUtils.getTopActName(context);
			if ("com.direct.plugin.LActivityProxy".equals(topActName)) {// 插件代理界面不算本应用界面
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}


	public class SPServiceImpl extends ISPService.Stub {
		@Override
		public void doInit(GameParams gameParams, ISPInitCallback initCallback) throws RemoteException {
			// These fields are written before startActivity, which returns without waiting, so
			// they are already set before SDKActivity starts on the INIT request.
			SDKController.initCallback = initCallback;
			SDKController.mPluginPath = gameParams.getPluginPath();

			SPGameSDK.defaultSDK().setGameParams(gameParams);
			SPApplication.getInstance().setScreenOrientation(gameParams.getScreenOrientation());

			Intent intent = new Intent(SPService.this, SDKActivity.class);
			intent.putExtra(SDKActivity.INTO_TYPE, SDKActivity.IntoType.INIT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		@Override
		public void doGameData(GameData gameData) throws RemoteException {
			// Dropped silently when no onGameDataChange listener is registered.
			if (SPGameSDK.defaultSDK().onGameDataChange != null) {
				SPGameSDK.defaultSDK().onGameDataChange.onDataChange(gameData.getDataType(), gameData);
			}
		}

		@Override
		public void doLogin(ISPLoginCallback loginCallback) throws RemoteException {
			Log.i(TAG, "doLogin...");
			SDKController.loginCallback = loginCallback;

			Intent intent = new Intent(SPService.this, SDKActivity.class);
			intent.putExtra(SDKActivity.INTO_TYPE, SDKActivity.IntoType.LOGIN);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		@Override
		public void doLogout(ISPLogoutCallback logoutCallback) throws RemoteException {
			Log.i(TAG, "doLogout...");
			SDKController.logoutCallback = logoutCallback;
			Intent intent = new Intent(SPService.this, SDKActivity.class);
			intent.putExtra(SDKActivity.INTO_TYPE, SDKActivity.IntoType.LOGOUT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		@Override
		public void doPay(PayOrder payOrder, ISPPayCallback payCallBack) throws RemoteException {
			SDKController.payCallBack = payCallBack;
			SPGameSDK.defaultSDK().setPayOrder(payOrder);
			Intent intent = new Intent(SPService.this, SDKActivity.class);
			intent.putExtra(SDKActivity.INTO_TYPE, SDKActivity.IntoType.PAY);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

}
