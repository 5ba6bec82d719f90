/*
 * Stores the last cookie list passed to setCookies in a static field, keeping the reference
 * exactly as given.
 */
package cc.sp.gamesdk.util;

import org.apache.http.cookie.Cookie;

import java.util.List;

/**
 * 保存 HTTP 客户端（PersistentCookieStore）的 Cookie。
 */
public class Util {

    private static List<Cookie> cookies;

    public static void setCookies(List<Cookie> cookies) {
        Util.cookies = cookies;
    }
}
