/*
 * Shows the cs_register layout and forwards clicks on img_login_more to the OnDialogListener.
 */
package cc.sp.gamesdk.text.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cc.sp.gamesdk.account.OnDialogListener;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.widget.BaseDialog;

public class Register_Dialog extends BaseDialog{
	private OnDialogListener DialogListener;
	ImageView img_login_more;
	public Register_Dialog(Context context,OnDialogListener listener) {
		super(context, 1.0f);
		DialogListener=listener;
	}
	
	@Override
	protected void findViewById() {
			img_login_more=(ImageView)findViewById(ResourceUtil.getId(getContext(), "img_login_more"));
	
	}

	@Override
	protected void setListener() {
		img_login_more.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Unlike the other dialogs here, this one does not dismiss, so it stays open until the
		// listener or other code closes it.
		DialogListener.onImageClick(v);
	}
	@Override
	protected void loadLayout() {
		setContentView(ResourceUtil.getLayoutId(getContext(), "cs_register"));

	}
	
	@Override
	protected void processLogic() {

	}

	

}
