/*
 * Helpers for building GET query strings and reading screen metrics. Both buildGetReqParams
 * variants produce "?name=value&name=value" with values passed through Uri.encode and names left
 * as given, and getUrlWithParams appends that to the URL, which OkHttp.get uses for its requests.
 * The remaining methods convert between dp and pixels using the display density and read the
 * default display's size and current orientation.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.sp.sdk.http.OkHttpParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommonUtil {
    /**
     * 构建模拟请求参数.
     *
     * @param names       参数名
     * @param objectValue 参数值
     */
    public StringBuilder buildGetReqParams(String[] names, Object[] objectValue) {
        StringBuilder params = new StringBuilder();
        // Null input gives an empty builder; values are read at the same index as names and
        // converted with toString before encoding.
        if (names == null || objectValue == null) {
            return params;
        }
        for (int i = 0; i < names.length; i++) {
            // 第一个参数
            if (i == 0) {
                params.append("?");
            }
            // 拼接参数名
            params.append(names[i]);
            params.append("=");
            // 拼接参数值
            params.append(Uri.encode(objectValue[i].toString()));
            // 参数之间的分隔符
            if (i < names.length - 1) {
                params.append("&");
            }
        }
        return params;
    }

    public static String getUrlWithParams(String url, Map<String, String> params) {
        // Example: url "base" with {a=1, b=x y} gives "base?a=1&b=x%20y"; pairs follow the map's
        // iteration order, and a null or empty map leaves the url unchanged.
        return url + buildGetReqParams(params).toString();
    }

    public static String getUrlWithParams(String url, OkHttpParams params) {
        return url + buildGetReqParams(params.getParams()).toString();
    }

    /**
     * 构建模拟请求参数.
     */
    public static StringBuilder buildGetReqParams(Map<String, String> map) {
        StringBuilder params = new StringBuilder();
        if (map==null||map.isEmpty()) {
            return params;
        }
        // Keys and values are copied into two lists in iteration order so the indexed loop below
        // can mark the first pair with "?" and leave no trailing "&" after the last.
        List<String> names=new ArrayList<>();
        List<String> objectValue=new ArrayList<>();
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            names.add((String) entry.getKey());
            objectValue.add((String) entry.getValue());
        }

        for (int i = 0; i < names.size(); i++) {
            // 第一个参数
            if (i == 0) {
                params.append("?");
            }
            // 拼接参数名
            params.append(names.get(i));
            params.append("=");
            // 拼接参数值
            params.append(Uri.encode(objectValue.get(i)));
            // 参数之间的分隔符
            if (i < names.size() - 1) {
                params.append("&");
            }
        }
        return params;
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5, which truncates to 28 px.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 1080 px at density 2.75 is 392.7, plus 0.5 truncates to 393
        // dp.
        return (int) (pxValue / scale + 0.5f);
    }
    public static int getWidthMetrics(Context context) {
        DisplayMetrics dm = getScreenMetrics(context);
        return dm.widthPixels;
    }
    private static DisplayMetrics getScreenMetrics(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }
    public static int getScreenHeight(Context context) {
        // Returns dp, not pixels, unlike getHeightMetrics.
        return px2dip(context,getHeightMetrics(context));
    }

    public static int getHeightMetrics(Context context) {
        DisplayMetrics dm = getScreenMetrics(context);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return px2dip(context,getWidthMetrics(context));
    }

    public static int getScreenDirection(Context context) {//returns 1=portrait  2=landscape。
        return context.getResources().getConfiguration().orientation; //orientation
    }


}
