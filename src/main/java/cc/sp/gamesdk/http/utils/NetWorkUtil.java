/*
 * Both public methods read the active network through activeInfo; having no active network counts
 * as not connected.
 */
package cc.sp.gamesdk.http.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class NetWorkUtil {

	private static NetworkInfo activeInfo(Context context) {
		// The system service is looked up on the application context; a null ConnectivityManager
		// is treated as no network.
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** Whether an active network is connected. */
	public static boolean isConnected(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	/** "WIFI", "MOBILE" or "unknown" (also when not connected). */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeInfo(context);
		if (info == null || !info.isConnected())
			return "unknown";
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return "WIFI";
		case ConnectivityManager.TYPE_MOBILE:
			return "MOBILE";
		// Any other transport type, such as Ethernet, also reports "unknown".
		default:
			return "unknown";
		}
	}
}
