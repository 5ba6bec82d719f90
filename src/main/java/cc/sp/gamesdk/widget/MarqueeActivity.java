/*
 * Activity that shows the cs_dialog_login_success layout. It registers itself with SDKManagerUtils
 * and AppManager when created and removes itself from SDKManagerUtils when destroyed.
 */
package cc.sp.gamesdk.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.LinearLayout;

import cc.sp.gamesdk.util.AppManager;
import cc.sp.gamesdk.util.MarqueeTextView;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.util.SDKManagerUtils;

import com.sp.sdk.app.R;

public class MarqueeActivity extends Activity {

	private LinearLayout layout;
	boolean flag;
	private MarqueeTextView test;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this,"cs_dialog_login_success"));
		SDKManagerUtils.addActivity(this);
		AppManager.getInstance().add(this);
		// Views are resolved by name through ResourceUtil, so test and my_layout must exist in
		// cs_dialog_login_success.
		test = (MarqueeTextView) findViewById(ResourceUtil.getId(this,"test"));

		layout = (LinearLayout) findViewById(ResourceUtil.getId(this,"my_layout"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SDKManagerUtils.removeActivity(this);
	}
	
}
