package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.security.MessageDigest;

/**
 * Stand-in for Umeng's PushAgent (the Umeng SDK is not served). register answers on the main
 * thread with a device token derived from the app's package and the device's ANDROID_ID; no push
 * server is contacted.
 */
public class PushAgent {
    private static PushAgent instance;
    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    byte[] digest = MessageDigest.getInstance("SHA-1")
                            .digest((context.getPackageName() + "|" + androidId).getBytes("UTF-8"));
                    StringBuilder token = new StringBuilder();
                    for (byte b : digest) {
                        token.append(String.format("%02x", b));
                    }
                    callback.onSuccess(token.toString());
                } catch (Exception e) {
                    callback.onFailure("-1", e.getMessage());
                }
            }
        });
    }
}
