package cc.sp.gamesdk.ui;

/**
 * The SDK's screens share com.sp.sdk.BaseActivity: no title, mContext set, then getExtraParams,
 * loadViewLayout, findViewById, setListener and processLogic in that order.
 */
public abstract class BaseActivity extends com.sp.sdk.BaseActivity {
}
