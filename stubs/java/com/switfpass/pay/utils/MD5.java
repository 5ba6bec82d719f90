// Stand-in for the SwiftPass SDK's MD5 helper (the SwiftPass SDK is not served by any registry).
// It does the real work: MD5 digests as lower-case hex.
package com.switfpass.pay.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The two members the callers use: getMessageDigest(byte[]) and md5s(String). */
public final class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5() {
    }

    /** MD5 of {@code buffer} as 32 lower-case hex digits; {@code null} for a {@code null} input. */
    public static String getMessageDigest(byte[] buffer) {
        if (buffer == null) {
            return null;
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(buffer);
            char[] out = new char[d.length * 2];
            for (int i = 0; i < d.length; i++) {
                out[2 * i] = HEX[(d[i] >> 4) & 0x0f];
                out[2 * i + 1] = HEX[d[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 not available", e);
        }
    }

    /** MD5 of the UTF-8 bytes of {@code plainText} as lower-case hex (callers upper-case it). */
    public static String md5s(String plainText) {
        if (plainText == null) {
            return null;
        }
        try {
            return getMessageDigest(plainText.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
