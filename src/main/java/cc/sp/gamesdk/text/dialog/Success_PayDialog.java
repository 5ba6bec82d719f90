/*
 * Shows the cs_activity_pay_success layout. Either of its two return controls closes the dialog,
 * and the clicked view is then passed to the OnDialogListener.
 */
package cc.sp.gamesdk.text.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cc.sp.gamesdk.account.OnDialogListener;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.widget.BaseDialog;

public class Success_PayDialog extends BaseDialog{
	private OnDialogListener DialogListener;
	private ImageView tv_return;
	private Button btn_return;
	
	public Success_PayDialog(Context context,OnDialogListener listener) {
		super(context,1.0f);
		this.DialogListener = listener;
	}
	@Override
	protected void findViewById() {
		tv_return=(ImageView)findViewById(ResourceUtil.getId(getContext(), "tv_return"));
		btn_return=(Button)findViewById(ResourceUtil.getId(getContext(), "btn_return"));
		
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void setListener() {
		tv_return.setOnClickListener(this);
		btn_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every registered view both dismisses and notifies, so the listener can read the id to
		// tell which control was used.
		dismiss();
		DialogListener.onImageClick(v);
	}
	
	@Override
	protected void loadLayout() {
		setContentView(ResourceUtil.getLayoutId(getContext(), "cs_activity_pay_success"));
	}
}
