// Stand-in for the SwiftPass SDK's Util (billing; the SwiftPass SDK is not served by any
// registry). httpPost never connects: the SwiftPass gateway is not contacted and no order is sent.
package com.switfpass.pay.utils;

/**
 * Only {@link #httpPost}, as the callers' GetPrepayIdTask uses it: they treat a {@code null} or
 * empty answer as "no prepay id" and take their failure path.
 */
public final class Util {

    private Util() {
    }

    /** Sends nothing and answers {@code null} (the callers' "request failed" case). */
    public static byte[] httpPost(String url, String entity) {
        return null;
    }
}
