/*
 * All three public overloads end in show, which does nothing for a null context or text. show
 * builds the toast from the application context and runs it immediately on the main thread, or
 * posts it to the main looper from any other thread.
 */
package cc.sp.gamesdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具。可在任意线程调用（例如 JS 桥线程），非主线程时投递到主线程显示。
 */
public class ToastUtils {

    public static void toastShort(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void toastLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    /** resId 为 0 或不存在时不显示。 */
    public static void toastLong(Context context, int resId) {
        if (context == null) return;
        try {
            // getString throws Resources.NotFoundException for 0 or an unknown id; the catch logs
            // this and shows no toast.
            show(context, context.getString(resId), Toast.LENGTH_LONG);
        } catch (Resources.NotFoundException e) {
            LogUtil.e("ToastUtils", "no string resource " + resId);
        }
    }

    private static void show(Context context, final String text, final int duration) {
        if (context == null || text == null) return;
        // The application context is used so a posted toast does not keep an activity alive; the
        // given context is the fallback when no application context is returned.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, text, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
