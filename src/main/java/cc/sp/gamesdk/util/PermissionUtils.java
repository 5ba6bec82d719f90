/*
 * Checks each permission, collects the ones not granted, and requests only that subset under the
 * given requestCode. The single-permission method wraps its argument in a one-element array and
 * follows the same path.
 */
package cc.sp.gamesdk.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已全部授予返回 true；否则以 requestCode 申请缺少的权限并返回 false，
 * 结果由 Activity.onRequestPermissionsResult 接收。
 */
public class PermissionUtils {

    public static boolean cheackMorePermissionAndRequest(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permissions array also returns true here, and no request is made.
        if (missing.isEmpty()) return true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    public static boolean cheackPermissionAndRequest(Activity activity, String permission, int requestCode) {
        return cheackMorePermissionAndRequest(activity, new String[]{permission}, requestCode);
    }
}
