/*
 * Shows the cs_login_phone layout at scale 1.0. It looks up no views and attaches no listeners, so
 * its only behavior is in onClick.
 */
package cc.sp.gamesdk.text.dialog;

import android.content.Context;
import android.view.View;

import cc.sp.gamesdk.account.OnDialogListener;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.widget.BaseDialog;

public class Phone_LoginDialog extends BaseDialog {

	private OnDialogListener DialogListener;
	
	public Phone_LoginDialog(Context context,OnDialogListener listener) {
		super(context, 1.0f);
		DialogListener = listener;
	}
	
	

	@Override
	protected void loadLayout() {
		int resourceId = ResourceUtil.getLayoutId(getContext(),"cs_login_phone");
		setContentView(resourceId);
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		// Dismisses before notifying, so the listener runs with the dialog already closing. The
		// listener must be non-null.
		dismiss();
		DialogListener.onImageClick(v);
	}

}
