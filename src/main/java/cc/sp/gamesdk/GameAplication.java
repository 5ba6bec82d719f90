/*
 * Starts the X5 web core via QbSdk when the application process is created, then initializes Umeng
 * and registers for push. The X5 callback only logs whether the X5 core was loaded. A successful
 * push registration logs the device token and copies it to the clipboard, and a failed one logs
 * only the message.
 */
package cc.sp.gamesdk;

import android.app.Application;
import android.content.ClipboardManager;
import android.util.Log;

import cc.sp.gamesdk.util.LogUtil;

import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class GameAplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5内核初始化完成的回调
                Log.d("app", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);


        // Runs right after initX5Environment returns; the X5 result comes later through cb, so
        // Umeng setup does not wait for it.
        initUmeng();
    }
    /**
     * 初始化友盟推送
     */
    private void initUmeng() {
        // Umeng must be configured before PushAgent is fetched and registered below.
        UMConfigure.init(this,null,null,UMConfigure.DEVICE_TYPE_PHONE,null);

        UMConfigure.setLogEnabled(true);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                LogUtil.i("deviceToken",deviceToken);
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(deviceToken); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
            }

            @Override
            public void onFailure(String code, String message) {
                // Only the message is logged; the failure code is dropped.
                LogUtil.e("s",message);

            }
        });
    }
}
