/*
 * Subclass that adds nothing but a constructor handing the Context to the library cookie store.
 */
package cc.sp.gamesdk.http.httplibrary;

import android.content.Context;

/**
 * Cookie store kept in SharedPreferences, so every instance sees the same cookies.
 */
public class PersistentCookieStore extends com.loopj.android.http.PersistentCookieStore {

	public PersistentCookieStore(Context context) {
		super(context);
	}
}
