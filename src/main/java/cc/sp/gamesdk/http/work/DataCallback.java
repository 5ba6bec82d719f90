package cc.sp.gamesdk.http.work;

import org.apache.http.Header;

/**
 * Callbacks of a JHttpClient request, all on the UI thread.
 */
public interface DataCallback<T> {

	/** The request is about to start. */
	void onStart();

	/** Parsed response. */
	void onSuccess(int statusCode, Header[] headers, T response);

	/** HTTP, network or parse failure; strResponse is the body text if any. */
	void onFailure(int statusCode, Header[] headers, String strResponse, Exception e);

	/** Always called last. */
	void onFinish();
}
