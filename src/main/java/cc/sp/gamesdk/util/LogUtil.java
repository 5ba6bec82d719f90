/*
 * Puts android.util.Log behind one static switch shared by all callers. String.valueOf turns a
 * null tag or message into the text "null" before it is logged.
 */
package cc.sp.gamesdk.util;

import android.util.Log;

/**
 * 日志开关。isDebug 为 false 时不输出；tag 和 msg 可以为 null。
 */
public class LogUtil {

    public static boolean isDebug = false;

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(String.valueOf(tag), String.valueOf(msg));
    }
}
