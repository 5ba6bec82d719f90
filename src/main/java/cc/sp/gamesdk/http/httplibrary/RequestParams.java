/*
 * Subclass of the library's parameter holder; it adds a no-arg constructor and a public
 * getParamString that delegates unchanged.
 */
package cc.sp.gamesdk.http.httplibrary;

/**
 * Request parameters; getParamString is public here (callers build URLs with it).
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	public RequestParams() {
		super();
	}

	/** URL-encoded "k=v&k2=v2", without a leading "?". */
	@Override
	public String getParamString() {
		return super.getParamString();
	}
}
