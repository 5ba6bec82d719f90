/*
 * Gathers device facts as plain strings with stateless, independent methods. Each method falls
 * back to a fixed value instead of throwing when a system service, process entry or network
 * interface is missing, so its result can go straight into request parameters.
 */
package cc.sp.gamesdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 设备信息，作为登录、支付请求参数上报。
 */
public class DevicesUtil {

    /** 屏幕分辨率（像素），如 "1080*1920"。 */
    public static String getScreenResolution(Context context) {
        return CommonUtil.getWidthMetrics(context) + "*" + CommonUtil.getHeightMetrics(context);
    }

    /** 运营商名称，未知时为 ""。 */
    public static String getCarrierType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** 当前进程名；取不到时为包名。 */
    public static String getAppProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Entries are matched against this process's pid, and the first entry with that
                // pid wins.
                if (info.pid == Process.myPid()) return info.processName;
            }
        }
        // This is reached when the manager or the process list is null, or when no entry has this
        // pid.
        return context.getPackageName();
    }

    /** 第一个非回环 IPv4 地址；没有时为 "127.0.0.1"。 */
    public static String getPhoneIp() {
        try {
            // Interfaces and addresses are walked in the order the system lists them, so "first"
            // depends on that order. Any exception, including a null enumeration passed to
            // Collections.list, falls through to the loopback text.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("DevicesUtil", "getPhoneIp: " + e);
        }
        return "127.0.0.1";
    }
}
