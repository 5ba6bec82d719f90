/*
 * Keeps a set of Activity objects backed by a WeakHashMap, so an activity that is never removed
 * still drops out once it is garbage-collected. Adding and removing are synchronized on the class.
 * getAppName loads the application label through the package manager and converts it to a String.
 */
package cc.sp.gamesdk.util;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * SDK 页面登记（onCreate 加入，onDestroy 移除）和应用名称。
 */
public class SDKManagerUtils {

    private static final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static synchronized void addActivity(Activity activity) {
        if (activity != null) activities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 应用名称（application 的 label）。 */
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
