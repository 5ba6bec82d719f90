/*
 * Shows the cs_activity_pay_center layout, where four check boxes act as a single choice of
 * payment method and a text field names the method chosen. Each click goes to the OnDialogListener
 * first. After that, the close icon dismisses the dialog, and a payment box clears all four boxes,
 * sets the label and checks itself again.
 */
package cc.sp.gamesdk.text.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sp.gamesdk.account.OnDialogListener;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.widget.BaseDialog;

public class Pay_CenterDialog extends BaseDialog{
	private OnDialogListener DialogListener;
	private ImageView tv_return;
	private Button btn_return;
	private CheckBox im_wxpay;
	private CheckBox im_alipay;
	private CheckBox im_platform;
	private CheckBox im_yinglian;
	private TextView tx_pay_mode;

	public Pay_CenterDialog(Context context,OnDialogListener listener) {
		super(context,1.0f);
		this.DialogListener = listener;
	}

	
	
	
	@Override
	public void onClick(View v) {
		// Forwarded before any handling. This includes clicks on btn_return, which no branch below
		// handles.
		DialogListener.onImageClick(v);
		// These are independent ifs rather than else-if, but the ids differ, so at most one
		// matches.
		if (v.getId() == ResourceUtil.getId(getContext(), "cs_pay_close")) {
			dismiss();
		}
		if (v.getId() == ResourceUtil.getId(getContext(), "cs_pay_wxpay")) {
			// A CheckBox toggles itself before its click listener runs, so clicking an already
			// checked wxpay box first unchecks it. initCheck then clears all four and the next
			// lines check it again, which leaves exactly that box checked.
			initCheck();
			tx_pay_mode.setText("微信");
			im_wxpay.setChecked(true);
		}
		if (v.getId() == ResourceUtil.getId(getContext(), "cs_pay_alipay")) {
			initCheck();
			tx_pay_mode.setText("支付宝");
			im_alipay.setChecked(true);
		}
		if (v.getId() == ResourceUtil.getId(getContext(), "cs_pay_platform")) {
			initCheck();
			tx_pay_mode.setText("平台币");
			im_platform.setChecked(true);
		}
		if (v.getId() == ResourceUtil.getId(getContext(), "cs_pay_yinglian")) {
			initCheck();
			tx_pay_mode.setText("银联");
			im_yinglian.setChecked(true);
		}
	}




	/**
	 * Clears every method so the caller can check one. The four fields must already be set by
	 * findViewById.
	 */
	private void initCheck() {
		im_wxpay.setChecked(false);
		im_alipay.setChecked(false);
		im_platform.setChecked(false);
		im_yinglian.setChecked(false);
	}




	@Override
	protected void loadLayout() {
		setContentView(ResourceUtil.getLayoutId(getContext(), "cs_activity_pay_center"));
	}




	@Override
	protected void findViewById() {
		tv_return = (ImageView)findViewById(ResourceUtil.getId(getContext(), "cs_pay_close"));
		btn_return = (Button)findViewById(ResourceUtil.getId(getContext(), "btn_return"));
		im_wxpay = (CheckBox) findViewById(ResourceUtil.getId(getContext(), "cs_pay_wxpay"));
		im_alipay = (CheckBox) findViewById(ResourceUtil.getId(getContext(), "cs_pay_alipay"));
		im_platform= (CheckBox)findViewById(ResourceUtil.getId(getContext(), "cs_pay_platform"));
		im_yinglian = (CheckBox)findViewById(ResourceUtil.getId(getContext(), "cs_pay_yinglian"));
		tx_pay_mode = (TextView)findViewById(ResourceUtil.getId(getContext(), "cs_pay_mode"));
	}




	@Override
	protected void processLogic() {
		// The cashier shows only the methods its server offers; here all four can be chosen.
		findViewById("ly_wx").setVisibility(View.VISIBLE);
		findViewById("ly_zfb").setVisibility(View.VISIBLE);
		// Only three rows are made visible here; the yinglian row keeps whatever visibility the
		// layout gives it.
		findViewById("ly_platform").setVisibility(View.VISIBLE);
	}




	@Override
	protected void setListener() {
		// Both close controls are registered, but only cs_pay_close dismisses in onClick.
		tv_return.setOnClickListener(this);
		btn_return.setOnClickListener(this);
		im_wxpay.setOnClickListener(this);
		im_alipay.setOnClickListener(this);
		im_platform.setOnClickListener(this);
		im_yinglian .setOnClickListener(this);
	}

	

}
