/*
 * A confirm dialog with a tip text and cancel and confirm labels, inflated from the
 * "select_confirm_dialog" layout. Callers fill the texts and attach click listeners through the
 * setters. Nothing here dismisses the dialog on a click, so the listeners passed in must close it
 * themselves. By default it ignores back presses and touches outside the window.
 */
package cc.sp.gamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sp.gamesdk.util.ResourceUtil;

public class PayErrorDialog extends Dialog {

    private TextView mTipText;
    private TextView mCancelText;
    private TextView mConfimText;

    public PayErrorDialog(Context context) {
        // The dialog style is resolved by name, so "edit_dialog" must exist among the app's style
        // resources.
        super(context, ResourceUtil.getStyleId(context, "edit_dialog"));

        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // The view is inflated without a parent, and only its "dialog_view" LinearLayout becomes
        // the content, stretched to MATCH_PARENT both ways. The three text views are found before
        // that, so they must sit inside dialog_view for them to be shown.
        View mView = mLayoutInflater.inflate(ResourceUtil.getLayoutId(context, "select_confirm_dialog"), null);

        LinearLayout mLayout = (LinearLayout) mView.findViewById(ResourceUtil.getId(context, "dialog_view"));
        mTipText = (TextView) mView.findViewById(ResourceUtil.getId(context, "tip_text"));
        mCancelText = (TextView) mView.findViewById(ResourceUtil.getId(context, "cancel"));
        mConfimText = (TextView) mView.findViewById(ResourceUtil.getId(context, "sure"));

        // Neither the back key nor a touch outside closes the dialog; only a listener that calls
        // dismiss does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(mLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Does the same as the one-argument constructor but takes the theme from the caller. It
     * resolves resources through getContext(), the dialog's own themed context.
     */
    public PayErrorDialog(Context context, int themeResId) {
        super(context, themeResId);

        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View mView = mLayoutInflater.inflate(ResourceUtil.getLayoutId(getContext(), "select_confirm_dialog"), null);

        LinearLayout mLayout = (LinearLayout) mView.findViewById(ResourceUtil.getId(getContext(), "dialog_view"));
        mTipText = (TextView) mView.findViewById(ResourceUtil.getId(getContext(), "tip_text"));
        mCancelText = (TextView) mView.findViewById(ResourceUtil.getId(getContext(), "cancel"));
        mConfimText = (TextView) mView.findViewById(ResourceUtil.getId(getContext(), "sure"));

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(mLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * this(context) first makes the dialog non-cancelable, then cancelable overrides that. The
     * listener argument is a DialogInterface.OnCancelListener, so this call reaches Dialog's own
     * setOnCancelListener, not the View.OnClickListener overload below.
     */
    public PayErrorDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        this(context);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    /**
     * 设置提示框内容
     *
     * @param content 提示内容
     */
    public void setTipText(String content) {
        mTipText.setText(content);
    }

    /**
     * 设置取消按钮提示
     *
     * @param content 取消按钮显示提示内容
     */
    public void setCancelText(String content) {
        mCancelText.setText(content);
    }

    /**
     * 设置确定按钮提示
     *
     * @param content 确定按钮显示提示内容
     */
    public void setConfimText(String content) {
        mConfimText.setText(content);
    }

    /**
     * 设置对确定按钮监听
     *
     * @param mListener 确定按钮监听
     */
    public void setOnConfirmListener(View.OnClickListener mListener) {
        mConfimText.setOnClickListener(mListener);
    }

    /**
     * 设置对取消按钮监听
     *
     * @param mListener 取消按钮监听
     */
    public void setOnCancelListener(View.OnClickListener mListener) {
        // Shares Dialog's method name but takes a View.OnClickListener. It reacts only to taps on
        // the cancel label, not to the dialog being cancelled.
        mCancelText.setOnClickListener(mListener);
    }

    /**
     * 设置是否隐藏取消按钮
     *
     * @param isgone 是否隐藏取消按钮
     */
    public void setCancelIsGone(boolean isgone) {
        // GONE, unlike INVISIBLE, also removes the label's space, so the confirm label can take
        // the freed width.
        if (isgone) {
            mCancelText.setVisibility(View.GONE);
        } else {
            mCancelText.setVisibility(View.VISIBLE);
        }
    }



}
