/*
 * Bridges a library response handler to a DataCallback: body bytes are decoded to text, turned
 * into T by a BaseParser, and the outcome forwarded. Every callback tolerates a null DataCallback,
 * in which case the request runs and its results are dropped. A parser exception on a successful
 * body goes out through onFailure with the status code and raw text, so callers see one failure
 * path for transport and parse errors.
 */
package cc.sp.gamesdk.http.httplibrary;

import cc.sp.gamesdk.http.parserinterface.BaseParser;
import cc.sp.gamesdk.http.work.DataCallback;

import com.alibaba.fastjson.JSON;

import org.apache.http.Header;

/**
 * Parses the response body into T and reports it to a DataCallback.
 */
public class JAsyncHttpResponseHandler<T> extends AsyncHttpResponseHandler {

	private final BaseParser<T> mParser;
	private final DataCallback<T> mCallback;

	public JAsyncHttpResponseHandler(BaseParser<T> parser, DataCallback<T> callback) {
		mParser = parser;
		mCallback = callback;
	}

	/** The body is JSON for a bean of the given class (fastjson). */
	public JAsyncHttpResponseHandler(final Class<T> clazz, DataCallback<T> callback) {
		this(new BaseParser<T>() {
			@Override
			public T parse(String text) throws Exception {
				return JSON.parseObject(text, clazz);
			}
		}, callback);
	}

	@Override
	public void onStart() {
		if (mCallback != null)
			mCallback.onStart();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// Text is decoded before parsing so a parse failure can still hand the raw body to
		// onFailure.
		String text = TextHttpResponseHandler.decode(responseBody, getCharset());
		T t;
		try {
			t = mParser.parse(text);
		} catch (Exception e) {
			if (mCallback != null)
				mCallback.onFailure(statusCode, headers, text, e);
			// return stops onSuccess from also firing after a parse failure; the library still
			// calls onFinish afterwards.
			return;
		}
		if (mCallback != null)
			mCallback.onSuccess(statusCode, headers, t);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if (mCallback == null)
			return;
		// Throwables that are not Exceptions, such as Errors, are wrapped because DataCallback
		// takes an Exception.
		Exception e = error instanceof Exception ? (Exception) error : new Exception(error);
		mCallback.onFailure(statusCode, headers, TextHttpResponseHandler.decode(responseBody, getCharset()), e);
	}

	@Override
	public void onFinish() {
		if (mCallback != null)
			mCallback.onFinish();
	}
}
