/*
 * Registry of Activities that exit() finishes together. The set holds them weakly, so destroyed
 * ones drop out without any removal call.
 */
package cc.sp.gamesdk.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 支付流程的 Activity 列表（弱引用），exit() 全部关闭。
 */
public class ActivityTask {

    private static final ActivityTask INSTANCE = new ActivityTask();

    private final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static ActivityTask getInstance() {
        return INSTANCE;
    }

    public synchronized void addTask(Activity activity) {
        if (activity != null) activities.add(activity);
    }

    public synchronized void exit() {
        // Iterates over a copy so the weak set cannot change under the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
    }
}
