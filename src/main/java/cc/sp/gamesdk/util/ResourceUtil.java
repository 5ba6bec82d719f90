/*
 * Each public lookup passes its resource type ("id", "layout", "string", "style" or "drawable") to
 * one private helper. That helper calls Resources.getIdentifier using the context's own package
 * name, so only that package's resources are found.
 */
package cc.sp.gamesdk.util;

import android.content.Context;

/**
 * 按名称查找资源 id（在 context.getPackageName() 中），名称不存在时返回 0。
 */
public class ResourceUtil {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // A null context or name short-circuits to 0, the same value getIdentifier gives for an
        // unknown name, so callers have a single "not found" value to check.
        if (context == null || name == null) return 0;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
