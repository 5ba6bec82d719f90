/*
 * Null-or-empty test; a lone space has length one, so it counts as present.
 */
package com.sp.sdk.utils;

public class StringUtils {

    /** null 或空字符串。 */
    public static boolean isNull(String s) {
        return s == null || s.length() == 0;
    }
}
