/*
 * encrypt and decrypt build their Cipher through the same helper, so the same key text always
 * produces the same AES key in both directions. Every exception, including a null text or key, is
 * caught and reported as null.
 */
package cc.sp.gamesdk.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding，密文为 Base64(NO_WRAP)。密钥为 key 的 UTF-8 字节；
 * 不是 16 字节时取其 MD5（16 字节）。
 */
public class Security {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** 失败时返回 null。 */
    public static String encrypt(String text, String key) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(UTF8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** 任何失败（null、非 Base64、密钥不对）都返回 null。 */
    public static String decrypt(String text, String key) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(out, UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] k = key.getBytes(UTF8);
        // A key whose UTF-8 form is exactly 16 bytes is used as is. Any other length, for example
        // a 10-character ASCII key, is replaced by MD5.digest of those bytes, which is 16 bytes
        // long.
        if (k.length != 16) k = Arrays.copyOf(MD5.digest(k), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"));
        return cipher;
    }
}
