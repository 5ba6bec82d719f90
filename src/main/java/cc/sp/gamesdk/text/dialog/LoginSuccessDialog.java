/*
 * Shows the cs_login_success layout at the top of the screen, with the given text in the name
 * field and a control for returning to accounts. Every click goes to the OnDialogListener first. A
 * click on that control then logs out through the SDK listener, hides the floating menu, sends a
 * logout broadcast and closes the dialog. toggleHideyBar separately flips the status bar,
 * navigation bar and sticky immersive flags of the window together.
 */
package cc.sp.gamesdk.text.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sp.gamesdk.account.OnDialogListener;
import cc.sp.gamesdk.sdk.SPGameSDK;
import cc.sp.gamesdk.util.MarqueeTextView;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.widget.BaseDialog;
import cc.sp.gamesdk.widget.FloatMenuManager;

public class LoginSuccessDialog extends BaseDialog{
	private TextView tv_return_accounts;
	private OnDialogListener DialogListener;
	private TextView tv_success_name;
	private String text;
	private MarqueeTextView mText;
	private LinearLayout layout;
	public LoginSuccessDialog(Context context,OnDialogListener listener,String text) {
		// Passes Gravity.TOP to the base dialog in place of the default.
		super(context, 1.0f,Gravity.TOP);
		DialogListener=listener;
		this.text = text;
		
	}


	@Override
	public void onClick(View v) {
		// Forwarded before the id check, so the listener sees the click ahead of the logout steps.
		DialogListener.onImageClick(v);
		if (v.getId()==ResourceUtil.getId(getContext(), "tv_return_accounts")) {
			// The SDK-wide logout callback is optional and is skipped when unset.
			if(SPGameSDK.listener !=null){
				SPGameSDK.listener.onLogout();
			}
			FloatMenuManager.getInstance().hideFloatMenu();
			// Tells any receiver registered for this action about the logout. The broadcast goes
			// out before dismiss.
			Intent intent  = new Intent("com.cs.csgamesdk.logout");
			getContext().sendBroadcast(intent);
			dismiss();	
		}
	}
	
	
	@Override
	protected void findViewById() {
		tv_return_accounts=(TextView)findViewById(ResourceUtil.getId(getContext(), "tv_return_accounts"));
		tv_success_name=(TextView)findViewById(ResourceUtil.getId(getContext(), "login_success_name"));
		
		mText = (MarqueeTextView) findViewById(ResourceUtil.getId(getContext(),"test"));
		layout = (LinearLayout) findViewById(ResourceUtil.getId(getContext(),"my_layout"));
	}

	@Override
	protected void processLogic() {
		
		// Shows the constructor's text unchanged.
		tv_success_name.setText(text);
	}


	@Override
	protected void loadLayout() {
		setContentView(ResourceUtil.getLayoutId(getContext(), "cs_login_success"));
	}
	/**
	 * 切换沉浸模式（隐藏/显示状态栏和导航栏）
	 */
	public void toggleHideyBar() {

	    // The UI options currently enabled are represented by a bitfield.
	    // getSystemUiVisibility() gives us that bitfield.
	    int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
	    int newUiOptions = uiOptions;
	    boolean isImmersiveModeEnabled =
	            ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
	    // The flag only picks the log message; the toggles below flip bits regardless of it.
	    if (isImmersiveModeEnabled) {
	        Log.e("TAG", "Turning immersive mode mode off. ");
	    } else {
	        Log.e("TAG", "Turning immersive mode mode on.");
	    }

	    // Navigation bar hiding
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	        // XOR flips the bit, so two calls restore the earlier options. The three flags stay in
	        // step only if they start in the same state.
	        newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
	    }

	    // Status bar hiding
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	        newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
	    }

	    // Sticky immersive mode, toggled together with the two flags above
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
	        newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	    }

	    getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
	}


	@Override
	protected void setListener() {
		tv_return_accounts.setOnClickListener(this);
	}
	

}
