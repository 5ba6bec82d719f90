// Stand-in for the SwiftPass SDK's SignUtils (the SwiftPass SDK is not served by any registry).
// It does the real work of joining the pay parameters for signing.
package com.switfpass.pay.utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Only buildPayParams, as the callers' createSign(key, params) uses it. */
public final class SignUtils {

    private SignUtils() {
    }

    /**
     * Appends the parameters to {@code sb} sorted by key as {@code key=value&key=value}
     * (no trailing '&'), the values URL-encoded (UTF-8) when {@code encoding} is true.
     * The callers then append {@code &key=<sign key>} and take the MD5.
     */
    public static void buildPayParams(StringBuilder sb, Map<String, String> payParams, boolean encoding) {
        List<String> keys = new ArrayList<String>(payParams.keySet());
        Collections.sort(keys);
        boolean first = true;
        for (String key : keys) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            String value = payParams.get(key);
            sb.append(key).append('=');
            sb.append(encoding ? urlEncode(value) : value);
        }
    }

    private static String urlEncode(String str) {
        if (str == null) {
            return null;
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }
}
