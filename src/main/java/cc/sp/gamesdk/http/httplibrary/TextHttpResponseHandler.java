/*
 * Adapts byte-level callbacks to string ones: both byte overrides decode the body with decode and
 * call the matching abstract String method, so subclasses implement only the String versions.
 */
package cc.sp.gamesdk.http.httplibrary;

import org.apache.http.Header;

/**
 * Response handler that hands the body over as text (charset getCharset(), UTF-8 by default).
 */
public abstract class TextHttpResponseHandler extends AsyncHttpResponseHandler {

	public TextHttpResponseHandler() {
		super();
	}

	public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

	public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
		onSuccess(statusCode, headers, decode(responseBytes, getCharset()));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
		onFailure(statusCode, headers, decode(responseBytes, getCharset()), throwable);
	}

	/** Body bytes to text, null for no body; a UTF-8 BOM is dropped. */
	static String decode(byte[] body, String charset) {
		// Package-private so JAsyncHttpResponseHandler shares the same decoding; it delegates to
		// the library's static getResponseString.
		return com.loopj.android.http.TextHttpResponseHandler.getResponseString(body, charset);
	}
}
