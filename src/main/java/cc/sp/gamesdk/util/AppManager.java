/*
 * Weakly held set of SDK Activities; add registers one, and finish both unregisters and closes it.
 */
package cc.sp.gamesdk.util;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * SDK 页面栈（弱引用，已销毁的页面自动移除）。
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        if (activity != null) activities.add(activity);
    }

    /** 关闭该页面并移出栈。 */
    public synchronized void finish(Activity activity) {
        if (activity == null) return;
        activities.remove(activity);
        // Skips finish() when the Activity is already closing, so repeated calls are harmless.
        if (!activity.isFinishing()) activity.finish();
    }
}
