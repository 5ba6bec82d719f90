/*
 * Confirmation dialog with a positive and a cancel button. A tap on either one only dismisses it.
 */
package cc.sp.gamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import cc.sp.gamesdk.util.ResourceUtil;

public class CloseFloatMenuDialog extends BaseDialog{

	private Button mBtnPositive;
	private Button mBtnCancel;
	
	public CloseFloatMenuDialog(Context context) {
		super(context, .5714286f);
	}

	@Override
	protected void findViewById() {
		// Uses BaseDialog's findViewById overload that takes a resource name instead of an int id.
		mBtnPositive = (Button) findViewById("btn_closefloatmenu_positive");
		mBtnCancel = (Button) findViewById("btn_closefloatmenu_cancel");
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void setListener() {
		mBtnPositive.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	@Override
	protected void loadLayout() {
		setContentView(ResourceUtil.getLayoutId(getContext(), "cs_dialog_close_floatmenu"));
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

}
