/*
 * Finds the component at the top of the most recent running task and returns its package or class
 * name, or null whenever the ActivityManager or the task list is unavailable.
 */
package com.sp.sdk.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * 前台任务栈顶 Activity 的包名和类名；取不到时返回 null。
 */
public class TaskManagerUtils {

    public static String getTopPackageName(Context context) {
        ComponentName top = getTopActivity(context);
        return top == null ? null : top.getPackageName();
    }

    public static String getTopActName(Context context) {
        ComponentName top = getTopActivity(context);
        return top == null ? null : top.getClassName();
    }

    /** Android 5.0 起 getRunningTasks 只返回本应用的任务，足以判断本应用是否在前台。 */
    private static ComponentName getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent; a missing ActivityManager leaves tasks null.
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }
}
