/*
 * Shows one bound security item using three texts from the constructor: the detail, the appeal
 * link and the action button. These BaseDialog overrides split the setup: findViewById fills the
 * four view fields, and processLogic and setListener read those fields, so both rely on
 * findViewById having run first. Every click is handled in onClick.
 */
package cc.sp.gamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.ResourceUtil;

/**
 * 已绑定的安全信息：显示绑定内容；申诉链接打开客服页，操作按钮打开对应的绑定对话框。
 */
public class CSBindDetailDialog extends BaseDialog {

    private final String mDetail;
    private final String mAppeal;
    private final String mAction;
    private ImageView mBack;
    private TextView mTxtDetail;
    private TextView mTxtAppeal;
    private TextView mBtnAction;

    public CSBindDetailDialog(Context context, String detail, String appeal, String action) {
        super(context, true);
        mDetail = detail;
        mAppeal = appeal;
        mAction = action;
    }

    @Override
    public void onClick(View v) {
        // Every click closes this dialog first, so the back arrow needs no branch of its own, and
        // the opened page or dialog replaces this one.
        dismiss();
        if (v == mTxtAppeal) {
            CommonWebView.startCommonWebView(getContext(),
                    getContext().getString(ResourceUtil.getStringId(getContext(), "txt_appeal")),
                    Constant.SPECIAL_KEFU_URL, "SPApi");
        } else if (v == mBtnAction) {
            // The button's own text picks the next dialog, so changing the action wording passed
            // in also changes which bind dialog opens; text with neither keyword falls to the
            // question dialog.
            if (mAction.contains("手机")) {
                new BindPhoneDialog(getContext()).show();
            } else if (mAction.contains("邮箱")) {
                new BindEmailDialog(getContext()).show();
            } else {
                new BindQuestionDialog(getContext()).show();
            }
        }
    }

    @Override
    protected void loadLayout() {
        setContentView(ResourceUtil.getLayoutId(getContext(), "cs_dialog_bind_detail"));
    }

    @Override
    protected void findViewById() {
        mBack = (ImageView) findViewById(ResourceUtil.getId(getContext(), "img_bind_detail_back"));
        mTxtDetail = (TextView) findViewById(ResourceUtil.getId(getContext(), "txt_bind_detail"));
        mTxtAppeal = (TextView) findViewById(ResourceUtil.getId(getContext(), "txt_bind_appeal"));
        mBtnAction = (TextView) findViewById(ResourceUtil.getId(getContext(), "btn_bind_action"));
    }

    @Override
    protected void processLogic() {
        mTxtDetail.setText(mDetail);
        mTxtAppeal.setText(mAppeal);
        mBtnAction.setText(mAction);
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(this);
        mTxtAppeal.setOnClickListener(this);
        mBtnAction.setOnClickListener(this);
    }
}
