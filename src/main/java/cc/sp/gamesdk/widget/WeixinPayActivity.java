/*
 * Shows a checkout screen for a game purchase and passes payment to one of two channels. On start
 * it reads the order from the launching Intent and asks the backend which channels are on. It
 * shows the weixinpay button only when an entry with id "176" comes back, and it fetches the game
 * and server labels. Tapping weixinpay posts the order, takes merchant data from the reply, signs
 * an XML request with MD5 in GetPrepayIdTask, and opens PayPlugin's H5 page with the returned
 * token. Tapping alipay posts again, signs the returned param with the returned pkcs8 key, and
 * runs PayTask on a worker thread. Both routes end by starting PayEntryActivity with "code" and
 * "success" extras.
 */
package cc.sp.gamesdk.widget;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.sp.gamesdk.http.httplibrary.AsyncHttpResponseHandler;
import cc.sp.gamesdk.http.httplibrary.RequestParams;
import cc.sp.gamesdk.http.work.DataCallback;
import cc.sp.gamesdk.http.work.JHttpClient;
import cc.sp.gamesdk.ui.PayBaseActivity;
import cc.sp.gamesdk.util.ActivityTask;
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

public class WeixinPayActivity extends PayBaseActivity {

    /**
     * Set from order_id inside getPrepayParams on the background thread, then read in
     * onPostExecute as the out-trade number passed to PayPlugin. Being static, it is shared by
     * every instance of this activity.
     */
    static String payOrderNo;

    /**
     * total_fee comes straight from the Intent and is treated as a whole amount string. For
     * example, "6" is shown as "6.00元", sent as amount "6", parsed to 6.0 for RequestMsg, and sent
     * in the prepay XML as "600".
     */
    private String total_fee,userID;
    private TextView  safepay,username1;

    private ImageView back,weixinpay,alipay,yibaopay;

    private String body;

    /**
     * gameName and CsServer are filled from the pay() reply, while game and server are the Intent
     * values sent in every request.
     */
    private String gameName,game,server,extra_info;

    String CsServer;

    String logonAccount;

    private String pid;

    private String strResult;

    private String gameID;

    private TextView gamename1;

    private TextView  server1;

    private TextView wxpay;

    /**
     * Written only by SpinnerXMLSelectedListener with the last selected index; it starts at 0
     * until a selection happens.
     */
    private int postion = 0;

    /**
     * Log tag used when doInBackground prints the raw gateway reply.
     */
    String TAG = "CsPayActivity";

    /**
     * Holds the encrypted "key" from the WxPay reply; the decrypted form goes into wxkey, which
     * signs the prepay request.
     */
    private String wxpaykey;

    /**
     * pkcs8 is the signing key from the latest aliPay reply, and param is the unsigned order
     * string it signs. Both keep their old values if a later reply lacks them.
     */
    private String pkcs8;

    private String param;

    /**
     * Tag for the Message carrying a PayTask result, so mHandler can tell it apart from any other
     * message.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                {
                    // PayResult splits the raw PayTask string so that resultStatus can be compared
                    // as text.
                    PayResult payResult = new PayResult((String) msg.obj);

                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Maps the status to the "success" extra: "9000" gives "0", "8000" gives "2",
                    // and anything else, including a null status, gives "1". For example, "6001"
                    // falls to the last branch.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(WeixinPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(WeixinPayActivity.this, PayEntryActivity.class);
                        intent.putExtra("code", "支付成功");
                        intent.putExtra("success", "0");
                        startActivity(intent);

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(WeixinPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(WeixinPayActivity.this, PayEntryActivity.class);
                        intent.putExtra("code", "支付结果确认中");
                        intent.putExtra("success", "2");
                        startActivity(intent);

                    } else {
                        Toast.makeText(WeixinPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(WeixinPayActivity.this, PayEntryActivity.class);
                        intent.putExtra("code", "支付失败");
                        intent.putExtra("success", "1");
                        startActivity(intent);
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    @Override
    protected void loadViewLayout() {
        // The layout id is looked up by name at run time instead of through a generated constant.
        setContentView(ResourceUtil.getLayoutId(this, "cs_activity_weixinpay"));
    }

    @Override
    protected void processLogic() {
        pid();
        pay();
        username1.setText(userID);
        gamename1.setText(gameID);
        safepay.setText(total_fee + ".00元");
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        weixinpay.setOnClickListener(this);
        alipay.setOnClickListener(this);
        yibaopay.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        total_fee = intent.getStringExtra("total_fee");
        body = intent.getStringExtra("body");
        userID = intent.getStringExtra("userName");
        server = intent.getStringExtra("server");
        game = intent.getStringExtra("game");
        extra_info = intent.getStringExtra("extra_info");
        gameID = intent.getStringExtra("gameID");

        ActivityTask.getInstance().addTask(this);
    }

    @Override
    protected void findViewById() {
        back = (ImageView) findViewById(ResourceUtil.getId(this, "back"));
        weixinpay = (ImageView) findViewById(ResourceUtil.getId(this, "weixinpay"));
        alipay = (ImageView) findViewById(ResourceUtil.getId(this, "alipay"));
        yibaopay = (ImageView) findViewById(ResourceUtil.getId(this, "yibaopay"));
        safepay = (TextView) findViewById(ResourceUtil.getId(this, "safepay"));
        username1 = (TextView) findViewById(ResourceUtil.getId(this, "username1"));
        gamename1 = (TextView) findViewById(ResourceUtil.getId(this, "gamename1"));
        server1 = (TextView) findViewById(ResourceUtil.getId(this, "server1"));
        wxpay = (TextView) findViewById(ResourceUtil.getId(this, "wxpay"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this, "back")) {
            finish();
        } else if (v.getId() == ResourceUtil.getId(this, "weixinpay")) {
            WxPay();
        } else if (v.getId() == ResourceUtil.getId(this, "alipay")) {
            aliPay();
        }
    }

    /**
     * A single dialog shared by showDialog, closeDialog and setMessage; it is separate from the
     * dialog owned by GetPrepayIdTask.
     */
    android.app.ProgressDialog mProgressDialog;
    /**
     *
     * 描述： 显示对话框
     *
     * @param context
     *            上下文
     * @param message
     *            显示的消息
     * @param cancelable
     *            对话框是否可以用户取消
     */
    public void showDialog(Context context, String message, boolean cancelable) {
        // Created lazily and reused; if it is already showing, it is dismissed first so the new
        // style and message apply to a fresh show().
        if (mProgressDialog == null) {
            mProgressDialog = new android.app.ProgressDialog(context);
        }
        if (mProgressDialog.isShowing()) {
            // 对话框已经显示则对其进关闭操作
            mProgressDialog.dismiss();
        }

        mProgressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(cancelable);

        mProgressDialog.show();
    }

    @Override
    protected void onResume() {

        // Landscape is forced on every resume, but only requested when it differs, because a
        // change of requested orientation can recreate the activity.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    /**
     *
     * 描述：关闭对话框
     *
     */
    public void closeDialog() {
        // The reference is cleared only when the dialog was showing, so a created but hidden
        // dialog is kept for reuse by showDialog.
        if (mProgressDialog == null) {
            return;
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     *
     * 描述：设置显示的消息
     *
     * @param context
     *            上下文
     * @param message
     *            显示的消息
     */
    public void setMessage(Context context, String message) {
        // Does nothing when no dialog exists or it is hidden, so the message only changes on a
        // visible dialog.
        if (mProgressDialog == null) {
            return;
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(message);
        }
    }

    private void pid() {

        RequestParams params = new RequestParams();
        params.put("username", userID);
        params.put("server", server);
        params.put("amount", total_fee);
        params.put("json", "1");
        params.put("game", game);
        //pid=176 微信
        //pid=30 支付宝
        JHttpClient.get(Constant.JQ_YIBAO_PAY, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null){
                    // Decodes the body with the platform's default charset before parsing.
                    String response = new String(responseBody);

                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray != null){
                            // Ends with the button visible exactly when some entry has id "176".
                            // Any other id hides it, and the break stops later entries from hiding
                            // it again. For example, ids ["30","176"] give GONE and then VISIBLE.
                            // An empty array, a failed request or a parse error leaves the
                            // layout's own visibility.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject joPid = jsonArray.optJSONObject(i);
                                String pid = joPid.optString("id");
                                LogUtil.e("pid",pid);

                                if (pid.equals("176")){
                                    weixinpay.setVisibility(View.VISIBLE);
                                    break;
                                }else {
                                    weixinpay.setVisibility(View.GONE);
                                }

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });

    }

    private void pay() {
        // Uses pid "30" and reads only "game" and "server" from the reply to fill the two labels.
        DeviceManager.getInstance().getImei(this);
        RequestParams params = new RequestParams();
        params.put("username", userID);
        params.put("pid", "30");
        params.put("amount", total_fee);
        params.put("server", server);
        params.put("json", "1");
        params.put("game", game);
        LogUtil.e("支付订单信息请求","http://sdk.example/pay.php?"+params);
        JHttpClient.get(WeixinPayActivity.this, Constant.JQ_YIBAO_PAY,
                params, String.class, new DataCallback<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String response) {
                        // A non-200 status is ignored without a message; only a null body at 200
                        // produces the toast.
                        if (statusCode == 200) {
                            if (response != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // getString throws when a key is absent. If "game" is missing,
                                    // the jump to the catch also skips "server", so neither label
                                    // changes.
                                    gameName = jsonObject.getString("game");
                                    CsServer = jsonObject.getString("server");
                                    server1.setText(CsServer);
                                    wxpay.setText(gameName);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }else{
                                Toast.makeText(WeixinPayActivity.this, "无法获取支付信息,请联系示例客服",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String response, Exception e) {

                    }

                });
    }

    /**
     * These three fields are filled from the WxPay reply and read later by getPrepayParams on
     * GetPrepayIdTask's background thread.
     */
    private String order_id;
    private String notify_url;
    private String order_name;

    /**
     * Posts the order with pid "176", the device IMEI as "uni", and paymode "1". A complete reply
     * leads to GetPrepayIdTask; an incomplete one shows a toast and closes the activity.
     */
    private void WxPay() {
        String imei = DeviceManager.getInstance().getImei(this);
        RequestParams params = new RequestParams();
        params.put("uni", imei);
        params.put("username", userID);
        params.put("pid", "176");//微信pid=176
        params.put("amount", total_fee);
        params.put("server", server);
        params.put("extra_info", extra_info);
        params.put("json", "1");
        params.put("paymode", "1");
        params.put("game", game);
        JHttpClient.post(WeixinPayActivity.this, Constant.JQ_YIBAO_PAY,
                params, String.class, new DataCallback<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String response) {
                        if (statusCode == 200) {
                            if (response != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // optString returns "" for a missing key, so order_id is null
                                    // only when the reply fails to parse. The getString calls that
                                    // follow throw on the first missing key, and every field after
                                    // it keeps its earlier value.
                                    order_id = jsonObject.optString("order_id");
                                    notify_url = jsonObject.getString("notify_url");
                                    order_name = jsonObject.getString("order_name");
                                    wxpaykey = jsonObject.getString("key");
                                    mchId = jsonObject.getString("mchId");
                                    // wxkey is the key that createSign appends to the parameter
                                    // string when the prepay request is built.
                                    wxkey  = Security.decrypt(wxpaykey, "YOUR_DECRYPT_KEY");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                // The null check runs after the try. On a first tap, any field
                                // that failed to load is still null, and the activity finishes
                                // instead of sending an incomplete order.
                                if (notify_url == null || order_id==null || order_name == null || mchId == null){
                                    Toast.makeText(WeixinPayActivity.this, "获取订单信息失败，请重试", Toast.LENGTH_SHORT).show();
                                    WeixinPayActivity.this.finish();
                                    return;
                                }else {
                                    // Starts the gateway request only after all merchant fields
                                    // are set, because doInBackground reads them through
                                    // getPrepayParams.
                                    new GetPrepayIdTask().execute();
                                }

                            }else{
                                Toast.makeText(WeixinPayActivity.this, "订单请求频繁，请等待十秒后重试",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String response, Exception e) {

                    }

                });
    }

    /**
     * 请求预支付订单信息
     */
    public class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String,String>> {

        /**
         * dialog is shown in onPreExecute and dismissed in onPostExecute. accessToken is set only
         * by the one-argument constructor.
         */
        private android.app.ProgressDialog dialog;
        BluetoothAdapter mBluetoothAdapter;
        private String accessToken;

        public GetPrepayIdTask() {

        }

        public GetPrepayIdTask(String accessToken) {
            this.accessToken = accessToken;
        }


        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the blocking dialog appears before
            // the network call starts.
            dialog = android.app.ProgressDialog.show(WeixinPayActivity.this, "提示", "正在获取预支付订单...");
        }

        @Override
        protected void onPostExecute(Map<String,String> result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (result == null) {
                Toast.makeText(WeixinPayActivity.this, "获取prepayid失败，原因%s", Toast.LENGTH_LONG).show();
                closeDialog();
            } else {
                if(result.get("status").equalsIgnoreCase("0")){
                    Toast.makeText(WeixinPayActivity.this, "获取prepayid成功", Toast.LENGTH_LONG).show();
                    RequestMsg msg = new RequestMsg();
                    // The amount passed here is the whole-unit value, for example 6.0 for "6",
                    // while the signed XML carried "600". payOrderNo must already hold the
                    // order_id from getPrepayParams.
                    msg.setMoney(Double.parseDouble(total_fee));
                    msg.setTokenId(result.get("token_id"));
                    msg.setOutTradeNo(payOrderNo);
                    msg.setTradeType(MainApplication.PAY_WX_WAP);
                    LogUtil.e("微信支付","微信支付");
                    // Opens the H5 payment page; its outcome comes back through onActivityResult.
                    PayPlugin.unifiedH5Pay(WeixinPayActivity.this, msg);
                }else{
                    Toast.makeText(WeixinPayActivity.this, "获取prepayid失败，原因%s", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Map<String,String> doInBackground(Void... params) {

            String url = "https://paya.swiftpass.cn/pay/gateway";
            String entity = getPrepayParams();
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            GetPrepayIdResult getPrepayIdResult = new GetPrepayIdResult();
            byte[] buf = Util.httpPost(url, entity);
            if(null != buf && buf.length != 0){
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
            return null;
        }
    }

    private String mchId;
    String mcid;

    //签名
    private String wxkey;

    /**
     * Builds the prepay request. "sign" is added last because createSign hashes every entry
     * present at that moment. As a side effect, payOrderNo is set from order_id, and total_fee
     * gets "00" appended, so "6" becomes "600".
     */
    public String getPrepayParams() {

        Map<String, String> apiParams = new HashMap<>();
        apiParams.put("body", order_name);
        apiParams.put("service", "unified.trade.pay");
        apiParams.put("version", "1.0");

        apiParams.put("mch_id", mchId);
        LogUtil.e("商户号",mchId);
        apiParams.put("notify_url", notify_url);
        apiParams.put("nonce_str", genNonceStr());
        payOrderNo = order_id;
        apiParams.put("out_trade_no",payOrderNo);
        LogUtil.e("订单",order_id);


        apiParams.put("mch_create_ip", DevicesUtil.getPhoneIp());

        apiParams.put("total_fee", total_fee+"00");
        LogUtil.e("金额",total_fee+".00");
        apiParams.put("limit_credit_pay", "0");
        //签名
        apiParams.put("sign", createSign(wxkey, apiParams));


        //转成XML字符串
        return XmlUtils.toXml(apiParams);
    }

    public String createSign(String key, Map<String, String> parameters) {
        // Joins the parameters via SignUtils.buildPayParams without URL encoding, appends "&key="
        // and the key, then takes the upper-cased MD5 hex. The builder capacity is only an initial
        // size estimate.
        StringBuilder sb = new StringBuilder(10 * (parameters.size() + 1));
        SignUtils.buildPayParams(sb, parameters, false);
        sb.append("&key=").append(key);
        String sign;
        try {
            sign = MD5.md5s(sb.toString()).toUpperCase();
        } catch (Exception e) {
            sign = MD5.md5s(sb.toString()).toUpperCase();
        }
        return sign;
    }

    /**
     * 生成订单号
     */
    private String genOutTradNo() {
        // Hashes a random number from 0 to 9999, so at most 10000 distinct values can come out.
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    /**
     * 生成签名
     */

    private String createSign(Map<String,String> packageParams) {
        // Uses the local buildPayParams and a fixed key string instead of wxkey, then applies the
        // same upper-cased MD5.
        LogUtil.i("params", "params-->"+packageParams.toString());
        StringBuilder sb = new StringBuilder(10 *(packageParams.size()+1));
        buildPayParams(sb, packageParams, false);
        sb.append("&key=");
        String key = "YOUR_API_KEY";
        sb.append(key);
        String sign = MD5.md5s(sb.toString()).toUpperCase();
        return sign;
    }

    /**
     * 按键名排序拼接成 key=value&key=value 形式
     */
    public void buildPayParams(StringBuilder sb, Map<String, String> payParams, boolean encoding) {
        // Sorting the keys makes the string independent of map order. For example, {b=2, a=1}
        // becomes "a=1&b=2".
        List<String> keys = new ArrayList<>(payParams.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            sb.append(key);
            sb.append("=");
            if (encoding) {
                sb.append(urlEncode(payParams.get(key)));
            } else {
                sb.append(payParams.get(key));
            }
            sb.append("&");
        }
        // Removes the trailing '&'. With an empty map and an empty builder, this becomes
        // setLength(-1) and throws, so callers must pass at least one entry.
        sb.setLength(sb.length() - 1);
    }

    public String urlEncode(String str) {
        // URLEncoder turns spaces into '+'. On any Throwable, including a null value, the input is
        // returned unchanged.
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Throwable e) {
            return str;
        }
    }

    /** 生成nonce_str */
    private String genNonceStr() {
        // Same scheme as genOutTradNo: an MD5 of a random number from 0 to 9999 serves as
        // nonce_str.
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    /**
     * Posts the same order fields with pid "30". It expects "param", an unsigned order string, and
     * "pkcs8", the key used to sign it.
     */
    private void aliPay() {
        String imei = DeviceManager.getInstance().getImei(this);
        RequestParams params = new RequestParams();
        params.put("uni", imei);
        params.put("username", userID);
        params.put("pid", "30");
        params.put("amount", total_fee);
        params.put("server", server);
        params.put("extra_info", extra_info);
        params.put("json", "1");
        params.put("paymode", "1");
        params.put("game", game);
        JHttpClient.post(WeixinPayActivity.this, Constant.JQ_YIBAO_PAY,
                params, String.class, new DataCallback<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String response) {
                        if (statusCode == 200) {
                            if (response != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    param = jsonObject.getString("param");
                                    pkcs8 = jsonObject.getString("pkcs8");


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // On a first tap, a missing field is still null here and the
                                // activity finishes. On a later tap, values from an earlier reply
                                // can still pass this check.
                                if (param == null || pkcs8 == null){
                                    Toast.makeText(WeixinPayActivity.this, "获取订单信息失败，请重试", Toast.LENGTH_SHORT).show();
                                    WeixinPayActivity.this.finish();
                                    return;
                                }else {

                                    // The signature is URL-encoded before it is placed in quotes.
                                    // If encoding fails, the raw signature is used.
                                    String sign = sign(param);
                                    try {
                                        sign = URLEncoder.encode(sign, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    // 完整的符合支付宝参数规范的订单信息
                                    final String payInfo = param + "&sign=\""
                                            + sign + "\"&" + getSignType();

                                    // PayTask.pay blocks until the user finishes, so it runs on
                                    // payThread. The result string is handed to mHandler, which
                                    // acts on it on the main thread.
                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            // 构造PayTask 对象
                                            PayTask alipay = new PayTask(WeixinPayActivity.this);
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

                            }else{
                                Toast.makeText(WeixinPayActivity.this, "订单请求频繁，请等待十秒后重试",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String response, Exception e) {

                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (data == null) {
            return;
        } else {
            Bundle bundle = data.getExtras();
            String res = bundle.getString("resultCode");
            if (!TextUtils.isEmpty(res) && res.equalsIgnoreCase("success")) {

                // 表示支付成功
                Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(WeixinPayActivity.this, PayEntryActivity.class);
                intent.putExtra("code", "支付成功");
                intent.putExtra("success", "0");
                startActivity(intent);
            } else {

                // 支付失败
                Toast.makeText(this, "未支付", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(WeixinPayActivity.this, PayEntryActivity.class);
                intent.putExtra("code", "支付失败");
                intent.putExtra("success", "1");
                startActivity(intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    //=================alipay 支付宝支付=================

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    private String sign(String content) {
        // Uses the pkcs8 key from the latest aliPay reply, so it must run after that reply has
        // been read.
        return SignsUtils.sign(content, pkcs8);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Quoted to match how payInfo writes sign="...".
        return "sign_type=\"RSA\"";
    }

    /**
     * 记录下拉框选中位置
     *
     */
    class SpinnerXMLSelectedListener implements  AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            postion = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

}
