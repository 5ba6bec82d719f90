/*
 * A result screen shown after payment. It displays the "code" extra as text and shows one of two
 * icons chosen by the "success" extra. getExtraParams must run before processLogic, since
 * processLogic reads both fields. Both return controls just finish the activity.
 */
package cc.sp.gamesdk.widget;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sp.gamesdk.ui.PayBaseActivity;
import cc.sp.gamesdk.util.ResourceUtil;

public class PayEntryActivity extends PayBaseActivity {

    /**
     * Both fields come from intent extras; success must not be null, because processLogic calls
     * equals on it.
     */
    private String code, success;
    private TextView paycode;
    private ImageView back,img_login_success,img_login_dnsuccess;
    private Button mBack;

    @Override
    public void onClick(View v) {
        // Both return controls only finish this activity, so the user goes back to whatever screen
        // lies beneath.
        if(v.getId() == ResourceUtil.getId(this, "tv_return")){//支付完成后返回游戏
            finish();
        }else if(v.getId() == ResourceUtil.getId(this, "btn_return")){//支付完成后返回游戏
            finish();
        }
    }

    @Override
    protected void findViewById() {
        paycode = (TextView) findViewById(ResourceUtil.getId(this,"tv_pay_success"));
        // The image with id "tv_return" acts as the back control, not the TextView its id name
        // suggests.
        back = (ImageView) findViewById(ResourceUtil.getId(this, "tv_return"));
        img_login_dnsuccess = (ImageView)findViewById(ResourceUtil.getId(this,"img_login_dnsuccess"));
        img_login_success = (ImageView)findViewById(ResourceUtil.getId(this,"img_login_success"));
        mBack = (Button)findViewById(ResourceUtil.getId(this, "btn_return"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView(ResourceUtil.getLayoutId(this,"cs_activity_pay_success"));
    }

    @Override
    protected void processLogic() {
        paycode.setText(code);
        // "0" shows img_login_success; "1" and "2" both show img_login_dnsuccess instead. Any
        // other value leaves both icons as the layout defines them.
        if (success.equals("0")){
            img_login_success.setVisibility(View.VISIBLE);
            img_login_dnsuccess.setVisibility(View.GONE);
        }else if (success.equals("1")){
            img_login_success.setVisibility(View.GONE);
            img_login_dnsuccess.setVisibility(View.VISIBLE);
        }else if (success.equals("2")){
            img_login_success.setVisibility(View.GONE);
            img_login_dnsuccess.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        mBack.setOnClickListener(this);

    }

    @Override
    protected void getExtraParams() {
        Intent mIntent = getIntent();
        code = mIntent.getStringExtra("code");
        success = mIntent.getStringExtra("success");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
