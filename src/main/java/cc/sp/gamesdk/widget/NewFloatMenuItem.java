/*
 * A popup menu of shortcut items, each of which opens a screen, opens a web page or shows a toast,
 * and then closes the popup. The overridden hooks split the setup into four steps: loadViewLayout
 * picks a layout from mDirection, findViewById looks up the five items by resource name,
 * setListener routes every item's click to this class, and processLogic hides the vouchers item
 * when SPGameSDK.vouchersStatus is 0. findViewById must run before setListener and processLogic,
 * because both use the fields it fills. onClick tells items apart by ids resolved from names, so
 * those names must match ids in both layouts.
 */
package cc.sp.gamesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.sp.gamesdk.account.PersonalActivity;
import cc.sp.gamesdk.sdk.SPGameSDK;
import cc.sp.gamesdk.util.ACache;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.DeviceManager;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.util.SharedPreferenceUtil;
import cc.sp.gamesdk.util.ToastUtils;

/**
 * 快速选择弹窗
 */
public class NewFloatMenuItem extends BasePopupWindow {
    /**
     * The two direction values that loadViewLayout recognises; any other value sets no content
     * view.
     */
    public static final int RIGHT = 101;
    public static final int LEFT = 102;


    public static final int ACCOUNT_MANAGER = 0;
    public static final int GAME_SERVICE = 1;
    public static final int MORE_GAME = 2;
    public static final int HIDE_ICON = 3;

    public static final int FLOAT_MENU_LAYOUT = 4;


    private TextView mTxtAccount;
    private TextView mTxtService;
    private TextView mTxtGame;
    private TextView mTxtHide;
    private TextView mTxtVouchers;

    /**
     * direction should be RIGHT or LEFT; it and width go straight to the base class, which keeps
     * the direction as mDirection.
     */
    public NewFloatMenuItem(Context context, int direction, int width) {
        super(context, direction, width);
    }

    @Override
    public void onClick(View v) {
        // Each branch resolves its id by name on every click and compares it with the clicked
        // view's id, so the first matching name wins.
        if (v.getId() == ResourceUtil.getId(mContext, "txt_floatmenu_account")) {
            Intent intent = new Intent(mContext, PersonalActivity.class);
            mContext.startActivity(intent);
        } else if (v.getId() == ResourceUtil.getId(mContext, "txt_floatmenu_service")) {
            // Session and game ids come from ACache. If either is absent, Java string
            // concatenation inserts the text "null", so the URL would contain "&gid=null".
            ACache mCache = ACache.get(mContext);
            String sessionId = mCache.getAsString("sessionId");
            String gameId = mCache.getAsString("gameid");
            //期权卡
            String cardUrl = Constant.GAME_CARD_URL + "&session_id="
                    + sessionId + "&gid=" + gameId + "&system=" + "android";
            //新期权卡
            String no_logo_card_url = Constant.NO_LOGO_GAME_CARD_URL + "&session_id="
                    + sessionId + "&gid=" + gameId + "&system=" + "android";

            // Only the no-logo card URL is opened, titled with the "title_package" string and
            // passed "copyCard" as the last argument.
            CommonWebView.startCommonWebView(mContext, mContext.getString(ResourceUtil.getStringId(mContext, "title_package")), no_logo_card_url, "copyCard");
        } else if (v.getId() == ResourceUtil.getId(mContext, "txt_floatmenu_game")) {
            // This item opens nothing; it only shows a short toast.
            ToastUtils.toastShort(mContext, "敬请期待...");
        } else if (v.getId() == ResourceUtil.getId(mContext, "txt_floatmenu_hide")) {
            // The switch is on the constant 3, so case 3 always runs and opens
            // Constant.SPECIAL_KEFU_URL titled with the "txt_appeal" string.
            switch (3) {
                case 0:
                    CommonWebView.startCommonWebView(mContext, mContext.getString(ResourceUtil.getStringId(mContext, "txt_appeal")), Constant.KEFU_URL, "SPApi");
                    break;
                case 1:
                    CommonWebView.startCommonWebView(mContext, mContext.getString(ResourceUtil.getStringId(mContext, "txt_appeal")), Constant.SPECIAL_KEFU_URL, "SPApi");
                    break;
                case 2:
                    CommonWebView.startCommonWebView(mContext, mContext.getString(ResourceUtil.getStringId(mContext, "txt_appeal")), Constant.SPECIAL_KEFU_URL, "SPApi");
                    break;
                case 3:
                    CommonWebView.startCommonWebView(mContext, mContext.getString(ResourceUtil.getStringId(mContext, "txt_appeal")), Constant.SPECIAL_KEFU_URL, "SPApi");
                    break;
            }
        } else if (v.getId() == ResourceUtil.getId(mContext, "txt_vouchers")) {
            // An empty or null server is sent as "0"; for example, null gives "&_server=0".
            String _server = SPGameSDK.defaultSDK().getGameParams().get_server();
            if (TextUtils.isEmpty(_server)) {
                _server = "0";
            }
            // Unlike the service item, the session id here comes from SharedPreferenceUtil,
            // defaulting to "". idfa takes the value of getImei, and idfv and uuid are sent as
            // empty values.
            String vouchersUrl = Constant.VOUCHER_URL + "&session_id="
                    + SharedPreferenceUtil.getPreference(mContext, "sessionId", "")
                    + "&gid=" + SPGameSDK.defaultSDK().getGameParams().getGameId()
                    + "&_server=" + _server
                    + "&idfa=" + DeviceManager.getInstance().getImei(mContext, "")
                    + "&idfv=" + ""
                    + "&uuid=" + "";

            CommonWebView.startCommonWebView(mContext, mContext.getString(ResourceUtil.getStringId(mContext, "title_vouchers")), vouchersUrl, "SPApi");
        }

        if (v.getId() == ResourceUtil.getId(mContext, "txt_floatmenu_hide")) {
        }
        // Runs after every click, matched or not, so the popup always closes.
        dismiss();
    }

    @Override
    public void loadViewLayout() {
        if (mDirection == RIGHT) {
            setContentView(ResourceUtil.getLayoutId(mContext, "cs_floatmenu_right_item"));
        } else if (mDirection == LEFT) {
            setContentView(ResourceUtil.getLayoutId(mContext, "cs_floatmenu_left_item"));
        }
    }

    @Override
    public void findViewById() {
        // The casts assume each id is a TextView in both layouts. An id missing from the chosen
        // layout leaves a null field, and setListener then throws NullPointerException.
        mTxtAccount = (TextView) findViewById(ResourceUtil.getId(mContext, "txt_floatmenu_account"));
        mTxtService = (TextView) findViewById(ResourceUtil.getId(mContext, "txt_floatmenu_service"));
        mTxtGame = (TextView) findViewById(ResourceUtil.getId(mContext, "txt_floatmenu_game"));
        mTxtHide = (TextView) findViewById(ResourceUtil.getId(mContext, "txt_floatmenu_hide"));
        mTxtVouchers = (TextView) findViewById(ResourceUtil.getId(mContext, "txt_vouchers"));
    }

    @Override
    public void setListener() {
        mTxtAccount.setOnClickListener(this);
        mTxtService.setOnClickListener(this);
        mTxtGame.setOnClickListener(this);
        mTxtHide.setOnClickListener(this);
        mTxtVouchers.setOnClickListener(this);
    }

    @Override
    public void processLogic() {
        // 0 hides the vouchers item with GONE so it takes no space in the menu; any other value
        // shows it.
        if (SPGameSDK.vouchersStatus == 0) {
            mTxtVouchers.setVisibility(View.GONE);
        } else {
            mTxtVouchers.setVisibility(View.VISIBLE);
        }
    }

}
