/*
 * Returns a device identifier with three fallbacks, tried in order: the IMEI if the phone-state
 * permission is granted, then ANDROID_ID, then a random id generated once and kept in the
 * cs_device preferences. Because that random id is stored, later calls return the same value.
 */
package cc.sp.gamesdk.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识：有 READ_PHONE_STATE 权限时取 IMEI，否则取 ANDROID_ID，
 * 再否则生成一个 16 位十六进制 id 并保存在 SharedPreferences 中。
 */
public class DeviceManager {

    private static final DeviceManager INSTANCE = new DeviceManager();

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public String getImei(Context context) {
        // Uses an empty string as the default when nothing is found.
        return getImei(context, "");
    }

    /** 没有可用标识时返回 defaultValue。 */
    public String getImei(Context context, String defaultValue) {
        if (context == null) return defaultValue;
        String id = null;
        // Checks the permission held by the app or its caller before touching TelephonyManager.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) { // SecurityException on Android 10+
                id = null;
            }
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sp = context.getSharedPreferences("cs_device", Context.MODE_PRIVATE);
            id = sp.getString("device_id", null);
            if (TextUtils.isEmpty(id)) {
                // A UUID without dashes has 32 hex characters; the first 16 are kept.
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                // commit writes synchronously, so the id is on disk before it is returned.
                sp.edit().putString("device_id", id).commit();
            }
        }
        return TextUtils.isEmpty(id) ? defaultValue : id;
    }
}
