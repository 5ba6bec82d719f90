/*
 * Hides the parent's static savePreference. Non-null values are passed to the parent unchanged,
 * while null deletes the key from the same preference file.
 */
package cc.sp.gamesdk.util;

import android.content.Context;

/**
 * Shares com.sp.sdk.utils.SharedPreferenceUtil (file "cs_preference_file"); a null value, such as
 * a missing QQ cookie, removes the key instead of throwing.
 */
public class SharedPreferenceUtil extends com.sp.sdk.utils.SharedPreferenceUtil {

    public static void savePreference(Context context, String key, Object object) {
        if (object == null) {
            // commit writes to storage synchronously on the calling thread before this method
            // returns.
            context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE).edit().remove(key).commit();
            return;
        }
        com.sp.sdk.utils.SharedPreferenceUtil.savePreference(context, key, object);
    }
}
