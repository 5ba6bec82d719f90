/*
 * Shows the cs_login layout at scale 1.0. It looks up no views and attaches no listeners, so its
 * only behavior is in onClick.
 */
package cc.sp.gamesdk.text.dialog;

import android.content.Context;
import android.view.View;

import cc.sp.gamesdk.account.OnDialogListener;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.widget.BaseDialog;

public class LoginDialog extends BaseDialog{

private OnDialogListener DialogListener;
	
	public LoginDialog(Context context,OnDialogListener listener) {
		super(context, 1.0f);
		DialogListener = listener;
	}
	
	

	@Override
	protected void loadLayout() {
		int resourceId = ResourceUtil.getLayoutId(getContext(),"cs_login");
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
		// Closes the dialog before passing the clicked view to the listener, which must be
		// non-null.
		dismiss();
		DialogListener.onImageClick(v);
	}

}
