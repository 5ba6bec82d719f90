/*
 * Demo host screen that drives the SDK by launching SDKActivity with an operation code. On
 * creation it starts SPService and requests INIT. The login, logout and pay buttons each request
 * their own operation. Pay and game-data data travel through the com.sp.sdk.core SPGameSDK
 * singleton: the pay order is stored there before PAY is launched, and SDKActivity reads it back.
 * Views and ids are looked up by resource name through ResourceUtil.
 */
package com.sp.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sp.sdk.service.GameData;
import com.sp.sdk.service.PayOrder;
import com.sp.sdk.service.SPService;
import com.sp.sdk.utils.ResourceUtil;
import com.sp.sdk.utils.ToastUtils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private Button login, logout;
    private EditText price;
    private Button pay;

    private EditText name, serverid, serveridName, partyName, level;
    private Button updateGamedate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_main_for_instance"));
        findViews();
    }

    private void findViews() {

        // The service start and INIT request run on every onCreate; if the SDK is already
        // initialised, SDKActivity's INIT branch shows a toast and closes.
        Intent service = new Intent(this, SPService.class);
        startService(service);

        Intent sdkInit = new Intent(this, SDKActivity.class);
        sdkInit.putExtra(SDKActivity.INTO_TYPE, SDKActivity.IntoType.INIT);
        startActivity(sdkInit);

        login = (Button) findViewById(ResourceUtil.getId(this, "login_btn"));
        logout = (Button) findViewById(ResourceUtil.getId(this, "logout_btn"));
        price = (EditText) findViewById(ResourceUtil.getId(this, "price"));
        pay = (Button) findViewById(ResourceUtil.getId(this, "pay_btn"));

        name = (EditText) findViewById(ResourceUtil.getId(this,"name"));
        serverid = (EditText) findViewById(ResourceUtil.getId(this,"serverid"));
        serveridName = (EditText) findViewById(ResourceUtil.getId(this,"serveridName"));
        partyName = (EditText) findViewById(ResourceUtil.getId(this,"partyName"));
        level = (EditText) findViewById(ResourceUtil.getId(this,"level"));
        updateGamedate = (Button) findViewById(ResourceUtil.getId(this,"update_gamedate_btn"));

        login.setOnClickListener(this);
        logout.setOnClickListener(this);
        pay.setOnClickListener(this);
        updateGamedate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click; they are not compile-time constants, so an
        // if/else chain is used instead of a switch.
        int loginId = ResourceUtil.getId(this, "login_btn");
        int payId = ResourceUtil.getId(this, "pay_btn");
        int update_gamedate_btn = ResourceUtil.getId(this, "update_gamedate_btn");
        int logoutId = ResourceUtil.getId(this, "logout_btn");
        int id = v.getId();
        if (id == loginId) {
            Intent newIntent = new Intent(this, SDKActivity.class);
            newIntent.putExtra(SDKActivity.INTO_TYPE, SDKActivity.IntoType.LOGIN);
            startActivity(newIntent);
        } else if (id == payId) {
            String money = price.getText().toString();
            // An empty price field falls back to "0.1"; this local hides the price field for the
            // rest of the branch.
            String price = TextUtils.isEmpty(money) ? "0.1" : money;
            PayOrder order = new PayOrder();
            order.setMoney(price);
            order.setExtendInfo("sp_test_pay");
            // The order must be stored before SDKActivity starts, because its PAY branch reads it
            // with getPayOrder.
            com.sp.sdk.core.SPGameSDK.defaultSDK().setPayOrder(order);
            Intent into = new Intent(this, SDKActivity.class);
            into.putExtra(SDKActivity.INTO_TYPE, SDKActivity.IntoType.PAY);
            startActivity(into);
        } else if (id == update_gamedate_btn) {
            String roleName = name.getText().toString();
            // Only the role name is required; the other fields are passed as typed, even when
            // empty.
            if(TextUtils.isEmpty(roleName)) {
                ToastUtils.toastShort(MainActivity.this, "请填写角色名");
                return;
            }
            GameData data = new GameData();
            // Type 2 is the only data type that the listener registered in SDKActivity forwards.
            data.setDataType(2);
            data.setRoleName(roleName);
            data.setServerid(serverid.getText().toString());
            data.setServerName(serveridName.getText().toString());
            data.setPartyName(partyName.getText().toString());
            data.setLevel(level.getText().toString());
            com.sp.sdk.core.SPGameSDK.defaultSDK().setGameData(data);
        } else if (id == logoutId) {
            Intent newIntent = new Intent(this, SDKActivity.class);
            newIntent.putExtra(SDKActivity.INTO_TYPE, SDKActivity.IntoType.LOGOUT);
            startActivity(newIntent);
        }
    }
}
