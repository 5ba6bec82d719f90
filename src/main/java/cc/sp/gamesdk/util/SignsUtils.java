/*
 * Decodes the Base64 private key into a PKCS#8 spec and builds an RSA key from it. It then signs
 * the UTF-8 bytes of the content and returns the signature as one line of Base64.
 */
package cc.sp.gamesdk.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝旧版 "RSA" 签名：SHA1withRSA，私钥为 PKCS#8 Base64。
 */
public class SignsUtils {

    /** 返回 Base64 签名；失败时返回 ""（调用方会对结果做 URL 编码）。 */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("SignsUtils", "sign failed: " + e);
            // Any failure, such as a malformed key or null content, is logged and returned as "",
            // so callers never get null.
            return "";
        }
    }
}
