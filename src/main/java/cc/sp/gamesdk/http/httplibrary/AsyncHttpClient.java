/*
 * Subclass of the android-async-http client that overrides only the get and post overloads taking
 * URL, params and handler. Each passes its call straight to the library after running the handler
 * through orNoOp; every other method is inherited unchanged.
 */
package cc.sp.gamesdk.http.httplibrary;

import org.apache.http.Header;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * The project's name for the android-async-http client. A null response handler is replaced by a
 * no-op one, since the library rejects null.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	public AsyncHttpClient() {
		super();
	}

	@Override
	public RequestHandle get(String url, com.loopj.android.http.RequestParams params,
			ResponseHandlerInterface responseHandler) {
		return super.get(url, params, orNoOp(responseHandler));
	}

	@Override
	public RequestHandle post(String url, com.loopj.android.http.RequestParams params,
			ResponseHandlerInterface responseHandler) {
		return super.post(url, params, orNoOp(responseHandler));
	}

	/**
	 * Each null handler gets a fresh anonymous handler whose success and failure callbacks ignore
	 * the result, so the request still runs.
	 */
	private static ResponseHandlerInterface orNoOp(ResponseHandlerInterface handler) {
		if (handler != null)
			return handler;
		return new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		};
	}
}
