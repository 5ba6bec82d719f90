/*
 * Abstract base whose only member is a no-arg constructor calling the library handler's;
 * subclasses implement the success and failure callbacks.
 */
package cc.sp.gamesdk.http.httplibrary;

/**
 * The project's base response handler: android-async-http's handler, callbacks on the Looper
 * thread that built it.
 */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	public AsyncHttpResponseHandler() {
		super();
	}
}
