/*
 * Creates one SPLoadingDialog on the first show and reuses it afterwards; show and dismiss both
 * skip work when the dialog is already in the wanted state.
 */
package cc.sp.gamesdk.http.progress;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import cc.sp.gamesdk.text.dialog.SPLoadingDialog;

/**
 * Modal loading dialog (SPLoadingDialog) with a message.
 */
public class DefaultHttpProgress implements HttpProgress {

	private final Context mContext;
	private final String mMessage;
	private SPLoadingDialog mDialog;

	public DefaultHttpProgress(Context context, String message) {
		mContext = context;
		mMessage = message;
	}

	@Override
	public void show() {
		// A finishing Activity gets no dialog; a context with no Activity behind it gives null,
		// and the dialog is shown anyway.
		Activity activity = findActivity(mContext);
		if (activity != null && activity.isFinishing())
			return;
		if (mDialog == null) {
			mDialog = new SPLoadingDialog(mContext);
			mDialog.setDialogTipText(mMessage);
		}
		if (!mDialog.isShowing())
			mDialog.show();
	}

	@Override
	public void dismiss() {
		if (mDialog == null || !mDialog.isShowing())
			return;
		// The try lets dismiss run after the window is gone, so repeated calls stay harmless.
		try {
			mDialog.dismiss();
		} catch (RuntimeException e) {
			// The window is already gone (activity destroyed).
		}
	}

	private static Activity findActivity(Context context) {
		// Follows getBaseContext links until an Activity or a context that is not a wrapper is
		// reached.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity)
				return (Activity) context;
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
