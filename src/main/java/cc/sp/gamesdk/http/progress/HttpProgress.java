/*
 * Two-method contract, show and dismiss, for request progress indicators.
 */
package cc.sp.gamesdk.http.progress;

/**
 * Progress shown while a request runs.
 */
public interface HttpProgress {

	void show();

	/** May be called more than once. */
	void dismiss();
}
