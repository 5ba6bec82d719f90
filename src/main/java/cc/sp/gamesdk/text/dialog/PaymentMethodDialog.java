/*
 * Shows the cs_payment_method layout with four check boxes that act as a single choice. A click on
 * any of them leaves only that box checked and closes the dialog. The clicked view is then passed
 * to the OnDialogListener so it can act on the choice.
 */
package cc.sp.gamesdk.text.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import cc.sp.gamesdk.account.OnDialogListener;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.widget.BaseDialog;

public class PaymentMethodDialog extends BaseDialog {

	private OnDialogListener DialogListener;
	private CheckBox ck_zfb;
	private CheckBox ck_ems;
	private CheckBox ck_phone;
	private CheckBox ck_bank;

	public PaymentMethodDialog(Context context, OnDialogListener listener) {
		super(context, 1.0f);
		this.DialogListener = listener;
	}

	@Override
	protected void loadLayout() {
		setContentView(ResourceUtil.getLayoutId(getContext(), "cs_payment_method"));
	}

	@Override
	protected void findViewById() {
		this.ck_zfb = (CheckBox) findViewById(ResourceUtil.getId(getContext(), "ck_zfb"));
		this.ck_ems = (CheckBox) findViewById(ResourceUtil.getId(getContext(), "ck_ems"));
		this.ck_phone = (CheckBox) findViewById(ResourceUtil.getId(getContext(), "ck_phone"));
		this.ck_bank = (CheckBox) findViewById(ResourceUtil.getId(getContext(), "ck_bank"));
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		// Only these four boxes send clicks here. findViewById must have filled them, or this line
		// throws.
		this.ck_zfb.setOnClickListener(this);
		this.ck_ems.setOnClickListener(this);
		this.ck_phone.setOnClickListener(this);
		this.ck_bank.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Setting true explicitly undoes the widget's own toggle, so clicking an already checked
		// box keeps it checked rather than leaving none selected.
		if (v.getId() == ResourceUtil.getId(getContext(), "ck_zfb")) {
			// 选中状态只能赋给一个，其他控件取消选中
			ck_zfb.setChecked(true);
			ck_ems.setChecked(false);
			ck_phone.setChecked(false);
			ck_bank.setChecked(false);
			dismiss();
		} else if (v.getId() == ResourceUtil.getId(getContext(), "ck_ems")) {
			ck_zfb.setChecked(false);
			ck_ems.setChecked(true);
			ck_phone.setChecked(false);
			ck_bank.setChecked(false);
			dismiss();
		} else if (v.getId() == ResourceUtil.getId(getContext(), "ck_phone")) {
			ck_zfb.setChecked(false);
			ck_ems.setChecked(false);
			ck_phone.setChecked(true);
			ck_bank.setChecked(false);
			dismiss();
		} else if (v.getId() == ResourceUtil.getId(getContext(), "ck_bank")) {
			ck_zfb.setChecked(false);
			ck_ems.setChecked(false);
			ck_phone.setChecked(false);
			ck_bank.setChecked(true);
			dismiss();
		}
		// Reached for every click, including ids outside the four branches, which leave the dialog
		// open. The listener must be non-null.
		DialogListener.onImageClick(v);
	}
}
