/*
 * Reads a value from the application's own manifest meta-data.
 */
package cc.sp.gamesdk.http.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * App information.
 */
public class AppUtil {

	/** The application's <meta-data> value as a String, null when absent. */
	public static String getMetaValue(Context context, String key) {
		if (context == null || key == null)
			return null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData == null)
				return null;
			// Any value type becomes text through String.valueOf, e.g. a numeric value 123 becomes
			// "123".
			Object value = ai.metaData.get(key);
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
