/*
 * Builds an Apache SSLSocketFactory whose trust store is loaded from the raw resource cert_sp,
 * using the default KeyStore type and the KEY_PASS password. Any failure is logged and yields
 * null, so callers must handle a null factory.
 */
package cc.sp.gamesdk.http.work;

import android.content.Context;

import cc.sp.gamesdk.util.LogUtil;

import com.sp.sdk.app.R;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLCustomSocketFactory extends SSLSocketFactory {
	
	private static final String TAG = "SSLCustomSocketFactory";

	private final static String KEY_PASS = "<KEYSTORE_PASSWORD>";

	public SSLCustomSocketFactory(KeyStore truststore) throws Throwable {
		super(truststore);
	}
	
	/**
	 * 获得SSLSocketFactory
	 *
	 * @param context
	 * @return SSLSocketFactory
	 */
	public static SSLSocketFactory getSocketFactory(Context context) {

		try {
			InputStream is = context.getResources().openRawResource(R.raw.cert_sp);
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			
			try {
				keyStore.load(is,KEY_PASS.toCharArray());
			}
			
			finally{
				 // Closes the resource stream whether or not load succeeds; a failure in load
				 // still reaches the outer catch.
				 is.close();
			}
			return new SSLCustomSocketFactory(keyStore);
		} catch (Throwable e) {
			LogUtil.d(TAG,e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

}
