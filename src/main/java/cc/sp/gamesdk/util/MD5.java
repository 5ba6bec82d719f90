/*
 * Hashes the UTF-8 bytes of a string, treating null as zero bytes. Each digest byte is written as
 * two lowercase hex digits, high nibble first.
 */
package cc.sp.gamesdk.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（UTF-8），小写十六进制。
 */
public class MD5 {

    public static String getMD5(String text) {
        byte[] digest = digest(text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-8")));
        StringBuilder sb = new StringBuilder(32);
        for (byte b : digest) {
            // The & 0xf after the shift removes sign extension: byte 0xFF (-1) shifts to -1, masks
            // to 15 and prints "f".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
