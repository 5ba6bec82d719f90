/*
 * Runs the in-game payment screen: it reads the order from the launching Intent, asks the pay
 * endpoint for the game name, price, discount and allowed channels, and lets the user pick a
 * channel before confirming. Four check boxes behave like one radio group and record the choice in
 * pay; the confirm button then picks a route. Alipay fetches a server-built order string and key,
 * signs it, and runs PayTask on a worker thread whose result comes back through mHandler. WeChat
 * fetches prepaid order fields into activity fields, then GetPrepayIdTask posts them as XML to a
 * gateway and opens the PayPlugin H5 flow. UnionPay forwards the order extras to PayActivity.
 * Every finished payment ends in PayEntryActivity with success "0" for paid, "1" for failed and
 * "2" for pending.
 */
package cc.sp.gamesdk.widget;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.sp.gamesdk.account.OnDialogListener;
import cc.sp.gamesdk.entity.PayDiscounta;
import cc.sp.gamesdk.http.httplibrary.AsyncHttpResponseHandler;
import cc.sp.gamesdk.http.httplibrary.RequestParams;
import cc.sp.gamesdk.http.work.DataCallback;
import cc.sp.gamesdk.http.work.JHttpClient;
import cc.sp.gamesdk.ui.PayBaseActivity;
import cc.sp.gamesdk.util.ACache;
import cc.sp.gamesdk.util.AppManager;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.DeviceManager;
import cc.sp.gamesdk.util.DevicesUtil;
import cc.sp.gamesdk.util.LogUtil;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.util.Security;
import cc.sp.gamesdk.util.SignsUtils;

import com.alipay.sdk.app.PayTask;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.service.GetPrepayIdResult;
import com.switfpass.pay.utils.MD5;
import com.switfpass.pay.utils.SignUtils;
import com.switfpass.pay.utils.Util;
import com.switfpass.pay.utils.XmlUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields below start null and are filled by server responses. Later steps read them, so each
 * channel's request must complete before the step that consumes its fields. processLogic reads
 * total_fee, userID, _server and game, so getExtraParams must have run before it.
 */
public class NewPayActivity extends PayBaseActivity{
    //---------------阿里----------
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Unsigned Alipay order string taken from the aliPay response. It stays null until a response
     * supplies it, and it keeps its value across later attempts.
     */
    private String param;
    /**
     * Key text returned by the server and passed to SignsUtils.sign to sign param.
     */
    private String pkcs8;

    //--------------微信----------
    private String body;
    private String weixinkey;
    private String device_info;
    private String mch_app_id;
    private String mch_app_name;
    private String mch_create_ip;
    private String mch_id;
    private String mchId;
    private String nonce_str;
    private String notify_url;
    private String out_trade_no;
    private String service;
    private String total_fee;
    private String wx_total_fee;// 微信下单返回的金额，不覆盖本次支付金额 total_fee
    private String version;
    private String sign;
    private String amount;
    private String discount_amount;
    private String discount;
    private String wxpaykey;
    private String order_id;
    private String order_name;
    private String appname;
    private String game;
    private String _server;
    private String server;
    private String CsServer;
    private String gameID;
    private String gameName;
    private String wxkey;
    private String extra_info;

    /**
     * Static copy of out_trade_no, assigned in getPrepayParams on the worker thread. onPostExecute
     * reads it to set the order number on RequestMsg.
     */
    static String payOrderNo;

    private String payamount;
    private String paydiscountamount;
    private PayErrorDialog mDialog;
    private int postion = 0;
    /**
     * Channel ids sent as pid. discount() replaces wxPid with "176" or "263" and aliPid with "30"
     * or "261", whichever the payway list contains. The defaults apply when the list has no match.
     */
    String wxPid = "176";
    String aliPid = "30";
    String logonAccount;
    private String userID;

    private ImageView tv_return;
    private TextView tx_pay_mode;
    private TextView tv_gamename;
    private TextView tv_amount;
    private TextView tv_discount;
    private TextView tv_discount_amount;
    private TextView txt_problem;
    private Button btn_return;
    private String strResult;

    private CheckBox im_wxpay;
    private CheckBox im_alipay;
    private CheckBox im_platform;
    private CheckBox im_yinglian;

    private LinearLayout ly_yinlian,ly_wx,ly_zfb,ly_platform;

    private String key;
    private OnDialogListener DialogListener;

    String mcid;

    /**
     * Selected channel: 0 none yet, 1 Alipay, 2 platform coin, 3 UnionPay, 4 WeChat. onClick sets
     * it and reads it when the confirm button is pressed.
     */
    int pay = 0;

    @Override
    public void onClick(View v) {
        // A tap on a channel box first clears all four boxes and then checks only the tapped one.
        // That gives radio-button behaviour, even though CheckBox would otherwise toggle each box
        // on its own.
        if (v.getId() == ResourceUtil.getId(this,"cs_pay_close")) {
            finish();
        } else if (v.getId() == ResourceUtil.getId(this,"cs_pay_wxpay")) {
            initCheck();
            tx_pay_mode.setText("微信");
            im_wxpay.setChecked(true);
            pay = 4;
        } else if (v.getId() == ResourceUtil.getId(this,"cs_pay_alipay")) {
            initCheck();
            tx_pay_mode.setText("支付宝");
            im_alipay.setChecked(true);
            pay = 1;
        } else if (v.getId() == ResourceUtil.getId(this,"cs_pay_platform")) {
            initCheck();
            tx_pay_mode.setText("示例币");
            im_platform.setChecked(true);
            pay = 2;
        } else if (v.getId() == ResourceUtil.getId(this,"cs_pay_yinglian")) {
            initCheck();
            tx_pay_mode.setText("银联");
            im_yinglian.setChecked(true);
            pay = 3;
        } else if (v.getId() == ResourceUtil.getId(this,"txt_problem")) {
            // The help link starts CSProblemWebView and then a CommonWebView on
            // Constant.MOBILE_MAIN_URL, one after the other.
            Intent intent = new Intent();
            intent.setClass(mContext, CSProblemWebView.class);
            mContext.startActivity(intent);
            CommonWebView.startCommonWebView(
                    mContext,
                    mContext.getString(ResourceUtil.getStringId(this,"txt_community")),
                    Constant.MOBILE_MAIN_URL );
        }else if (v.getId() == ResourceUtil.getId(this,"btn_return")){
            // Case 0 falls through to Alipay, so pressing confirm before picking any channel still
            // starts an Alipay payment. Case 2 (platform coin) does nothing.
            switch (pay){
                //支付宝
                case 1:
                    aliPay();
                    break;
                //微信
                case 4:
                    WxPay();
                    break;
                //银联
                case 3:
                    // UnionPay hands the same extras received in getExtraParams to PayActivity,
                    // under the same keys. userID goes out under "userName", matching how it was
                    // read.
                    Intent intent = new Intent(this, PayActivity.class);
                    intent.putExtra("total_fee",total_fee);
                    intent.putExtra("userName",userID);
                    intent.putExtra("server",server);
                    intent.putExtra("_server",_server);
                    intent.putExtra("game",game);
                    intent.putExtra("gameID",gameID);
                    intent.putExtra("extra_info",extra_info);
                    startActivity(intent);
                    break;
                //平台币
                case 2:
                    break;
                case 0:
                    aliPay();
                    break;
            }
        }
    }

    /**
     * Clears every channel box so the caller can then check exactly one.
     */
    private void initCheck() {
        im_wxpay.setChecked(false);
        im_alipay.setChecked(false);
        im_platform.setChecked(false);
        im_yinglian.setChecked(false);
    }

    @Override
    protected void findViewById() {
        // Views are resolved by name at run time through ResourceUtil rather than through
        // generated R constants. A renamed layout id makes findViewById return null here.
        tv_return = (ImageView)findViewById(ResourceUtil.getId(this, "cs_pay_close"));
        btn_return = (Button)findViewById(ResourceUtil.getId(this, "btn_return"));
        im_wxpay = (CheckBox)findViewById(ResourceUtil.getId(this, "cs_pay_wxpay"));
        im_alipay = (CheckBox)findViewById(ResourceUtil.getId(this, "cs_pay_alipay"));
        im_platform = (CheckBox)findViewById(ResourceUtil.getId(this, "cs_pay_platform"));
        im_yinglian = (CheckBox)findViewById(ResourceUtil.getId(this, "cs_pay_yinglian"));
        tx_pay_mode = (TextView)findViewById(ResourceUtil.getId(this, "cs_pay_mode"));
        tv_gamename = (TextView)findViewById(ResourceUtil.getId(this, "tv_gamename"));
        txt_problem = (TextView)findViewById(ResourceUtil.getId(this, "txt_problem"));
        tv_amount = (TextView)findViewById(ResourceUtil.getId(this, "tv_amount"));
        tv_discount = (TextView)findViewById(ResourceUtil.getId(this, "tv_discount"));
        tv_discount_amount = (TextView)findViewById(ResourceUtil.getId(this, "tv_discount_amount"));


        // Channel rows whose visibility is set later from the payway list in discount().
        ly_zfb = (LinearLayout)findViewById(ResourceUtil.getId(this, "ly_zfb"));
        ly_wx = (LinearLayout)findViewById(ResourceUtil.getId(this, "ly_wx"));
        ly_platform = (LinearLayout) findViewById(ResourceUtil.getId(this, "ly_platform"));
        ly_yinlian = (LinearLayout) findViewById(ResourceUtil.getId(this, "ly_yinlian"));


    }

    @Override
    protected void loadViewLayout() {
        setContentView(ResourceUtil.getLayoutId(this,"cs_activity_pay_center"));
    }

    @Override
    protected void processLogic() {
        // Both requests run asynchronously and their callbacks can arrive in either order. Both
        // write tv_gamename; discount() copies whatever gameName pay() has stored by then.
        pay();
        discount();
    }
    /**
     * Same channel lookup as discount(), but it expects a bare JSON array and only knows ids 176,
     * 30 and 227.
     */
    private void pid() {
        RequestParams params = new RequestParams();
        params.put("username", userID);
        params.put("_server", _server);
        params.put("amount", total_fee);
        params.put("json", "1");
        params.put("game", game);
        JHttpClient.get(Constant.JQ_YIBAO_PAY, params, new AsyncHttpResponseHandler() {

            // This dialog is a field initializer of the anonymous handler, so it appears as soon
            // as the request is issued. The callbacks below dismiss it.
            android.app.ProgressDialog paydialog = android.app.ProgressDialog.show(NewPayActivity.this, null, "正在获取预支付渠道...");

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                if (responseBody != null) {
                    String data = new String(responseBody);
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject payway = jsonArray.optJSONObject(i);
                                String id= payway.optString("id");
                                if("176".equals(id)){
                                    ly_wx.setVisibility(View.VISIBLE);
                                }else if("30".equals(id)){
                                    ly_zfb.setVisibility(View.VISIBLE);
                                    // Whenever the Alipay id is listed, the UnionPay row is
                                    // hidden, whatever order the ids come in.
                                    ly_yinlian.setVisibility(View.GONE);
                                }else if("227".equals(id)){
                                    ly_platform.setVisibility(View.VISIBLE);
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (paydialog != null)
                    paydialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (paydialog != null) {
                    paydialog.dismiss();
                    // A failed request closes this activity through AppManager, but only when the
                    // dialog exists.
                    AppManager.getInstance().finish(mContext);
                }

            }
        });

    }
    /**
     * Requests price and channel data. The response is an object holding a payway array plus
     * amount, discount and discount_amount. A missing payway array throws JSONException and is
     * reported through payError.
     */
    private void discount() {
        DeviceManager.getInstance().getImei(this);
        RequestParams params = new RequestParams();
        params.put("username", userID);
        params.put("amount", total_fee);
        params.put("_server", _server);
        params.put("json", "1");
        params.put("game", game);
        LogUtil.e("折扣金额请求","http://pay.example/pay.php?"+params);
        JHttpClient.get(this, Constant.JQ_YIBAO_PAY, params, String.class, new DataCallback<String>() {

            android.app.ProgressDialog paydialog = android.app.ProgressDialog.show(NewPayActivity.this, null, "正在获取预支付渠道...");

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {
                if (statusCode == 200) {
                    if (responseBody != null) {
                        try {
                            JSONObject jo = new JSONObject(responseBody);
                            JSONArray jsonArray = jo.getJSONArray("payway");
                            amount = jo.optString("amount");
                            discount_amount = jo.optString("discount_amount");
                            discount = jo.optString("discount");
                            LogUtil.e("discount_amount",discount_amount);
                            LogUtil.e("discount",discount);

                            // optString returns "" for a missing key, so an absent discount_amount
                            // is treated as no discount. For example, amount "10", discount "8"
                            // and discount_amount "8" show "10元" struck through, then "8折:" and
                            // "8元", and cache "pay" as "0". Without a discount only "10元" shows
                            // and "pay" is cached as "1".
                            if(discount_amount.equals("")){
                                tv_amount.setText(amount+"元");
                                tv_discount.setVisibility(View.GONE);
                                tv_discount_amount.setVisibility(View.GONE);
                                ACache.get(NewPayActivity.this).put("pay", "1");
                            }else {
                                tv_amount.setText(amount+"元");
                                // setFlags replaces the whole flag set of the paint with the
                                // strike-through flag, rather than adding to it.
                                tv_amount.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG );
                                tv_discount.setText(discount+"折:");
                                tv_discount_amount.setText(discount_amount+"元");
                                PayDiscounta.instance.setDiscount(discount);
                                PayDiscounta.instance.setDiscount_amount(discount_amount);
                                ACache.get(NewPayActivity.this).put("pay", "0");
                            }
                            PayDiscounta.instance.setAmount(amount);
                            // Each matching id overwrites the previous one. If both "176" and
                            // "263" are listed, the one that comes later in the array becomes
                            // wxPid.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject payway = jsonArray.optJSONObject(i);
                                String id = payway.optString("id");
                                LogUtil.e("ID",""+id);
                                if ("176".equals(id)||"263".equals(id)) {
                                    wxPid = id;
                                    ly_wx.setVisibility(View.VISIBLE);
                                } else if ("30".equals(id) || "261".equals(id)) {
                                    aliPid = id;
                                    ly_zfb.setVisibility(View.VISIBLE);
                                    ly_yinlian.setVisibility(View.GONE);
                                } else if ("227".equals(id)) {
                                    ly_platform.setVisibility(View.VISIBLE);
                                }
                            }

                            tv_gamename.setText(gameName);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            String info = "";
                            try {
                                info = new JSONObject(responseBody).optString("msg");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            payError(info);
                        }

                    }else {
                        payError("");
                    }

                } else {
                    payError("");
                }
                // The dialog is dismissed only after the response has been handled. onFailure
                // dismisses it without showing any error.
                if (paydialog != null){
                    paydialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Exception error) {
                if (paydialog != null)
                    paydialog.dismiss();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });

    }

    @Override
    protected void setListener() {
        // The confirm button, the close icon, the help text and all four channel boxes share the
        // single onClick above.
        tv_return.setOnClickListener(this);
        btn_return.setOnClickListener(this);
        im_wxpay.setOnClickListener(this);
        im_alipay.setOnClickListener(this);
        im_platform.setOnClickListener(this);
        im_yinglian.setOnClickListener(this);
        txt_problem.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        //接收传递过来的值
        Intent intent = getIntent();
        // total_fee is the amount as text. onPostExecute passes it to Double.parseDouble, so a
        // WeChat payment needs it to be numeric.
        total_fee = intent.getStringExtra("total_fee");
        LogUtil.e("jine",total_fee);
        userID = intent.getStringExtra("userName");
        server = intent.getStringExtra("server");
        _server = intent.getStringExtra("_server");
        game = intent.getStringExtra("game");
        extra_info = intent.getStringExtra("extra_info");
        gameID = intent.getStringExtra("gameID");
        appname = intent.getStringExtra("app_name");
    }

    android.app.ProgressDialog mProgressDialog;

    /**
     * One reusable ProgressDialog: it is created on first use and dismissed before being reshown
     * with the new message and cancel setting.
     */
    public void showDialog(Context context, String message, boolean cancelable) {
        if (mProgressDialog == null) {
            mProgressDialog = new android.app.ProgressDialog(context);
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * The field is cleared only when the dialog was showing, so a dialog that was created but is
     * hidden is kept for reuse.
     */
    public void closeDialog() {
        if (mProgressDialog == null) {
            return;
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
    /**
     * Updates the text only while the dialog is visible; otherwise the call is ignored.
     */
    public void setMessage(Context context, String message) {
        if(mProgressDialog == null) {
            return;
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(message);
        }
    }

    /**
     * Although it sends pid "30", only "game" and "server" are read from the reply. getString
     * throws if either is missing, which routes to payError with the server's msg.
     */
    private void pay() {
        String imei = DeviceManager.getInstance().getImei(this);
        RequestParams params = new RequestParams();
        params.put("username", userID);
        params.put("pid", "30");
        params.put("amount", total_fee);
        params.put("_server", _server);
        params.put("json", "1");
        params.put("game", game);
        JHttpClient.get(this, Constant.JQ_YIBAO_PAY, params, String.class, new DataCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (statusCode == 200) {
                    if (responseBody != null) {
                        try {
                            JSONObject jo = new JSONObject(responseBody);
                            gameName = jo.getString("game");
                            CsServer = jo.getString("server");
                            tv_gamename.setText(gameName);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            String info = "";
                            try {
                                info = new JSONObject(responseBody).optString("msg");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            payError(info);
                        }

                    }else {
                        payError("");
                    }

                } else {
                    payError("");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Exception error) {

            }
        });

    }
    /**
     * Empty info falls back to a default message. The check on mDialog keeps a second error from
     * stacking a new dialog while one is open. Both buttons finish the activity, and the confirm
     * button first opens the support page at Constant.KEFU_URL.
     */
    private void payError(String info) {
        if(TextUtils.isEmpty(info)) {
            info = "无法获取支付信息,请联系示例客服";
        }
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = new PayErrorDialog(this);
            mDialog.setTipText(info);
            mDialog.setConfimText("联系客服");
            mDialog.setCancelText("取消支付");
            mDialog.setOnConfirmListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    CommonWebView.startCommonWebView(
                            NewPayActivity.this,
                            NewPayActivity.this.getString(ResourceUtil.getStringId(NewPayActivity.this,"txt_appeal")),
                            Constant.KEFU_URL,
                            "SPApi");
                    finish();
                }
            });
            mDialog.setOnCancelListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    finish();
                }
            });
            mDialog.show();
        }
    }

    /**
     * Asks the server to create a WeChat order. The reply supplies every field that
     * getPrepayParams later sends to the gateway, including the server's own sign.
     */
    private void WxPay() {
        String strResult = ACache.get(this).getAsString("pay");
        String imei = DeviceManager.getInstance().getImei(this);
        RequestParams params = new RequestParams();
        params.put("uni", imei);
        params.put("username", userID);
        params.put("pid", wxPid);
        params.put("amount", total_fee);
        params.put("_server", _server);
        params.put("extra_info", extra_info);
        params.put("json", "1");
        params.put("paymode", "1");
        String processName = DevicesUtil.getAppProcessName(this);
        params.put("game", game);
        params.put("device_info", "AND_SDK");
        params.put("mch_app_id", processName);
        params.put("mch_app_name", appname);

        LogUtil.e("微信支付订单号请求","参数"+params);
        JHttpClient.post(this, Constant.JQ_YIBAO_PAY, params, String.class, new DataCallback<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                LogUtil.e("TAG", "data:" + responseBody);
                if (statusCode == 200) {
                    if (responseBody != null) {
                        try {
                            JSONObject jo = new JSONObject(responseBody);
                            body = jo.getString("body");
                            device_info = jo.optString("device_info");
                            mch_app_id = jo.getString("mch_app_id");
                            mch_app_name = jo.getString("mch_app_name");

                            mch_create_ip = jo.getString("mch_create_ip");
                            mch_id = jo.getString("mch_id");
                            nonce_str = jo.getString("nonce_str");
                            notify_url = jo.getString("notify_url");
                            out_trade_no = jo.getString("out_trade_no");
                            service = jo.getString("service");
                            wx_total_fee = jo.getString("total_fee");
                            version = jo.getString("version");

                            sign = jo.getString("sign");
                            mchId = jo.getString("mch_id");
                            amount = jo.getString("amount");
                            discount_amount = jo.getString("discount_amount");
                            order_id = jo.getString("order_id");
                            order_name = jo.getString("order_name");
                            weixinkey = jo.getString("key");
                            // The key is decrypted with a fixed key string, and the result is kept
                            // in wxkey.
                            wxkey = Security.decrypt(weixinkey,"YOUR_DECRYPT_KEY");

                            LogUtil.e("device_info: ",device_info);


                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        // Only these four fields gate the next step. If any is null the user is
                        // told to retry and the screen closes; otherwise the prepay task starts
                        // from this callback, after all fields are set.
                        if (notify_url == null || order_id == null || order_name == null || weixinkey == null) {
                            Toast.makeText(NewPayActivity.this, "获取订单信息失败，请重试", Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            //获取prepayId
                            new GetPrepayIdTask().execute();
                        }

                    }else {
                        // A null body is reported as requests being too frequent, and the user is
                        // asked to wait ten seconds.
                        Toast.makeText(NewPayActivity.this, "订单请求频繁，请等待十秒后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Exception error) {

            }
        });
    }

    /**
     * onPreExecute shows a dialog on the main thread. doInBackground builds the XML, posts it and
     * parses the reply into a map. onPostExecute, back on the main thread, either starts the H5
     * pay or reports failure.
     */
    public class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {
        private android.app.ProgressDialog dialog;
        private String accessToken;
        BluetoothAdapter mBluetoothAdapter;
        public GetPrepayIdTask(String accessToken) {
            this.accessToken = accessToken;
        }
        public GetPrepayIdTask(){

        }

        @Override
        protected void onPreExecute() {
            dialog = android.app.ProgressDialog.show(NewPayActivity.this, "提示", "正在获取预支付订单...");
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // A null result means the gateway returned nothing or the reply could not be parsed as
            // XML.
            if(result == null) {
                //弹出对话框
                Toast.makeText(NewPayActivity.this, "获取prepayid失败，原因%s", Toast.LENGTH_LONG).show();
                if(mProgressDialog == null) {
                    return;
                }
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            } else {
                // A status of "0" is treated as success. The order amount comes from total_fee in
                // yuan parsed as a double; the token comes from the reply's token_id, and the
                // order number from payOrderNo.
                if (result.get("status").equalsIgnoreCase("0")){
                    Toast.makeText(NewPayActivity.this, "获取prepayid成功", Toast.LENGTH_LONG).show();

                    RequestMsg msg = new RequestMsg();
                    msg.setMoney(Double.parseDouble(total_fee));
                    msg.setTokenId(result.get("token_id"));
                    msg.setOutTradeNo(payOrderNo);
                    msg.setTradeType(MainApplication.PAY_WX_WAP);
                    LogUtil.e("微信支付","微信支付");
                    PayPlugin.unifiedH5Pay(NewPayActivity.this, msg);
                }else {
                    //弹出对话框
                    Toast.makeText(NewPayActivity.this, "获取prepayid失败，原因%s", Toast.LENGTH_LONG).show();

                }

            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Map<String, String>  doInBackground(Void... params) {
            // getPrepayParams reads fields written by the WxPay callback and assigns payOrderNo as
            // a side effect. Running it here, after that callback started the task, ensures those
            // fields are filled.
            String wft_params = getPrepayParams();
            LogUtil.d(TAG, "wft_params: " + wft_params);
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            GetPrepayIdResult getPrepayIdResult = new GetPrepayIdResult();
            // Util.httpPost blocks while it waits for the reply, which is why this runs in
            // doInBackground and not on the main thread.
            byte[] buf = Util.httpPost("https://paya.swiftpass.cn/pay/gateway", wft_params );

            if (buf == null || buf.length == 0) {
                return null;
            }
            String content = new String(buf);
            LogUtil.d(TAG, "doInBackground, content = " + content);
            getPrepayIdResult.parseFrom(content);

            try {
                return XmlUtils.parse(content);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

    }

    /**
     * 随机串生成
     */
    private String genNonceStr() {
        // The MD5 of a random integer from 0 to 9999, so there are at most 10000 distinct results.
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    String TAG = "CsPayActivity";
    /**
     * Copies the server-supplied order fields into a map and serialises it with XmlUtils.toXml.
     * mch_app_id is replaced by the local process name, total_fee uses wx_total_fee, and sign is
     * the server's value rather than one from createSign.
     */
    public  String getPrepayParams() {
        String strResult = ACache.get(this).getAsString("pay");
        Map<String, String> params = new HashMap<String, String>();
        params.put("body", body);
        params.put("service", service);
        params.put("version", version);
        params.put("mch_id", mch_id);
        params.put("notify_url", notify_url);
        params.put("nonce_str", nonce_str);
        payOrderNo = out_trade_no;
        params.put("out_trade_no", payOrderNo);
        params.put("mch_create_ip", mch_create_ip);
        params.put("total_fee", wx_total_fee);
        params.put("device_info", device_info);
        String processName = DevicesUtil.getAppProcessName(this);
        params.put("mch_app_id", processName);
        params.put("mch_app_name", appname);
        params.put("sign", sign);
        LogUtil.e("sign",sign);


        return XmlUtils.toXml(params);
    }

    /**
     * Builds the sorted "k=v" string with SignUtils.buildPayParams, appends "&key=" and signKey,
     * and returns the upper-case MD5. For example, {a=1} with key K hashes "a=1&key=K". The catch
     * branch repeats the same call.
     */
    public String createSign(String signKey, Map<String, String> params) {
        StringBuilder sb = new StringBuilder((params.size() + 1) * 10);
        SignUtils.buildPayParams(sb, params, false);
        sb.append("&key=").append(signKey);

        String sign = null;
        try {
            sign = MD5.md5s(sb.toString()).toUpperCase();
        } catch (Exception e) {

            sign = MD5.md5s(sb.toString()).toUpperCase();
        }
        return sign;
    }

    /**
     * 订单号生成
     */
    private String genOutTradNo() {
        // Same scheme as genNonceStr: an MD5 of a random number below 10000.
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    /**
     * 生成签名
     */
    private String createSign(Map<String,String> params) {
        //注意：不能hardcode在客户端，建议密钥存放在服务器端
        LogUtil.i("tester", "params-->"+params.toString());

        StringBuilder sb = new StringBuilder((params.size() + 1) * 10);
        // Same string layout as the public createSign, but it uses the local buildPayParams and a
        // fixed key string.
        buildPayParams(sb,params,false);
        sb.append("&key=").append("YOUR_SIGN_KEY");
        String sign = MD5.md5s(sb.toString()).toUpperCase();
        return sign;
    }
    /**
     * 把所有参数按键排序，并拼接成url参数对的形式
     */
    public void buildPayParams(StringBuilder sb, Map<String, String> params, boolean encode) {
        // Keys are sorted in natural String order, each pair is appended followed by "&", and the
        // last "&" is then cut off. For example, {b=2, a=1} gives "a=1&b=2". A null value is
        // written as "null". The map must not be empty: with no keys the trim removes a character
        // already in sb, or throws if sb is empty.
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            sb.append(key).append("=");
            if (encode) {
                sb.append(urlEncode(params.get(key)));
            } else {
                sb.append(params.get(key));
            }
            sb.append("&");
        }
        sb.setLength(sb.length() - 1);
    }

    public String urlEncode(String str) {
        try {
            // Form-style UTF-8 encoding, so a space becomes "+". Any Throwable, such as from a
            // null input, returns str unchanged.
            return URLEncoder.encode(str, "UTF-8");
        } catch (Throwable e) {
            return str;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a "resultCode" extra equal to "success", ignoring case, counts as paid. Anything
        // else, including a missing value, opens the failure result. A null Intent is ignored.
        if(data == null) {
            return;
        }
        String str = data.getExtras().getString("resultCode");
        if(!TextUtils.isEmpty(str) && str.equalsIgnoreCase("success")) {
            AppManager.getInstance().finish(mContext);
            Intent intent = new Intent(this, PayEntryActivity.class);
            intent.putExtra("code", "支付成功");
            intent.putExtra("success", "0");
            this.startActivity(intent);
        } else {
            AppManager.getInstance().finish(mContext);
            Intent intent = new Intent(this, PayEntryActivity.class);
            intent.putExtra("code", "支付失败");
            intent.putExtra("success", "1");
            this.startActivity(intent);
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Multiplies by 100 and sets the scale to 0 without a rounding mode. "12.34" becomes "1234",
     * but "12.345" gives 1234.5, which cannot be scaled exactly, so BigDecimal throws
     * ArithmeticException.
     */
    public static String yuan2fen(String yuan){
        BigDecimal bgDecime = new BigDecimal(100);
        BigDecimal bgResult= new BigDecimal(yuan).multiply(bgDecime).setScale(0);
        return bgResult.toString();
    }

    /**
     * Posts the Alipay order request with the aliPid chosen in discount(). The reply must carry
     * "param" and "pkcs8", which the callback below turns into a signed order.
     */
    private void aliPay() {
        String imei = DeviceManager.getInstance().getImei(this);

        RequestParams params = new RequestParams();
        params.put("uni", imei);
        params.put("username", userID);
        params.put("pid", aliPid);
        params.put("amount", total_fee);
        params.put("_server", _server);
        params.put("extra_info", extra_info);
        params.put("json", "1");
        params.put("paymode", "1");
        params.put("game", game);

        JHttpClient.post(this, Constant.JQ_YIBAO_PAY, params, String.class, new DataCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {

                if (statusCode == 200) {
                    if (responseBody != null) {
                        try {
                            JSONObject jo = new JSONObject(responseBody);
                            param = jo.getString("param");
                            pkcs8 = jo.getString("pkcs8");

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        // As with WeChat, a swallowed JSONException leaves these fields with their
                        // previous values, so the null check sees whatever the last successful
                        // parse stored.
                        if (param == null || pkcs8 == null) {
                            Toast.makeText(NewPayActivity.this, "获取订单信息失败，请重试", Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            // Only the signature is URL-encoded; param is used as given. The final
                            // order reads: param, then &sign="<encoded>", then &sign_type="RSA".
                            String sign = sign(param);
                            try {
                                /**
                                 * 仅需对sign 做URL编码
                                 */
                                sign = URLEncoder.encode(sign, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            /**
                             * 完整的符合支付宝参数规范的订单信息
                             */
                            final String payInfo = param + "&sign=\"" + sign + "\"&"
                                    + getSignType();
                            // PayTask.pay blocks until the user finishes in the Alipay flow, so it
                            // runs on its own thread. The result string is posted to mHandler to
                            // be handled on the main thread.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(NewPayActivity.this);
                                    // 调用支付接口，获取支付结果
                                    String result = alipay.pay(payInfo, true);

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                        }

                    }else {
                        Toast.makeText(NewPayActivity.this, "订单请求频繁，请等待十秒后重试", Toast.LENGTH_SHORT).show();
                    }


                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Exception error) {

            }
        });
        // This log runs right after the request is issued, before any response has arrived.
        LogUtil.e("支付宝支付订单请求","http://pay.example/pay.php"+params);

    }

    /**
     * 对订单信息进行签名
     *
     */
    private String sign(String content) {
        // Signs with pkcs8 from the latest order reply, so it must be called only after that field
        // is set.
        return SignsUtils.sign(content, pkcs8);
    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */
    private String getSignType() {
        // Appended verbatim as the last pair of payInfo, after the sign pair.
        return "sign_type=\"RSA\"";
    }

    /**
     * Created during field initialisation with the no-argument Handler constructor. It is
     * therefore bound to the looper of the thread that builds the activity and receives the
     * messages sent from the Alipay thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // resultStatus "9000" opens the paid result with success "0", "8000" the
                    // pending one with "2", and any other value the failed one with "1". Each
                    // branch first closes this screen through AppManager.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        AppManager.getInstance().finish(mContext);
                        Intent intent = new Intent(NewPayActivity.this, PayEntryActivity.class);
                        intent.putExtra("code", "支付成功");
                        intent.putExtra("success", "0");
                        startActivity(intent);

                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            AppManager.getInstance().finish(mContext);
                            Intent intent = new Intent(NewPayActivity.this, PayEntryActivity.class);
                            intent.putExtra("code", "支付结果确认中");
                            intent.putExtra("success", "2");
                            startActivity(intent);
                        } else {
                            AppManager.getInstance().finish(mContext);
                            Intent intent = new Intent(NewPayActivity.this, PayEntryActivity.class);
                            intent.putExtra("code", "支付失败");
                            intent.putExtra("success", "1");
                            startActivity(intent);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Records the selected index in postion; no other shown code changes that field.
     */
    class SpinnerXMLSelectedListener implements AdapterView.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            postion = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
