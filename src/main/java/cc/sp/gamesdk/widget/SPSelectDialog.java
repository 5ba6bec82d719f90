/*
 * Builds a prompt dialog with two or three buttons, taking its views from the host's resources by
 * name. The first constructor builds the full variant with a continue-play button and lets the
 * back key close it. The second builds a confirm/cancel variant that ignores the back key, and the
 * third inflates nothing. Callers set texts and click listeners through the setters after
 * constructing.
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

public class SPSelectDialog extends Dialog {

    private TextView mTipText;
    private TextView mCancelText;
    private TextView mConfimText;
    private TextView mContinuePlay;

    public SPSelectDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "sp_select_dialog"));
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "sp_select_dialog"), null);
        LinearLayout asmLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(context, "dialog_view"));
        mTipText = (TextView) view.findViewById(ResourceUtil.getId(context, "tip_text"));
        mCancelText = (TextView) view.findViewById(ResourceUtil.getId(context, "cancel"));
        mConfimText = (TextView) view.findViewById(ResourceUtil.getId(context, "sure"));
        mContinuePlay = (TextView) view.findViewById(ResourceUtil.getId(context, "continue_play"));
        // The back key may close this variant, but touches outside never do.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(asmLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public SPSelectDialog(Context context, int i) {
        // The int argument only selects this variant; continue_play is not bound here, so the
        // continue-play setters need the first constructor.
        super(context,ResourceUtil.getStyleId(context, "edit_dialog"));
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "select_confirm_dialog"), null);
        LinearLayout asmLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(context, "dialog_view"));
        mTipText = (TextView) view.findViewById(ResourceUtil.getId(context, "tip_text"));
        mCancelText = (TextView) view.findViewById(ResourceUtil.getId(context, "cancel"));
        mConfimText = (TextView) view.findViewById(ResourceUtil.getId(context, "sure"));
        // Neither the back key nor an outside touch closes this variant, so closing is left to
        // code such as the button listeners.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(asmLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public SPSelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // No layout is inflated, so every setter in this class would reach a null view.
        super(context, cancelable, cancelListener);
    }

    public void setTipText(String s) {
        mTipText.setText(s);
    }

    public void setCancelText(String s) {
        mCancelText.setText(s);
    }

    public void setConfimText(String s) {
        mConfimText.setText(s);
    }

    public void setContinuePlayText(String s) {
        mContinuePlay.setText(s);
    }

    public void setOnConfirmListener(View.OnClickListener clickListener) {
        // The button does not dismiss the dialog by itself; the given listener must do so if
        // needed.
        mConfimText.setOnClickListener(clickListener);
    }

    /**
     * This overload takes a View.OnClickListener and is separate from Dialog's
     * DialogInterface.OnCancelListener version: it fires on the cancel button only, not when the
     * back key cancels the dialog.
     */
    public void setOnCancelListener(View.OnClickListener clickListener) {
        mCancelText.setOnClickListener(clickListener);
    }

    public void setOnContinuePlayListener(View.OnClickListener clickListener) {
        mContinuePlay.setOnClickListener(clickListener);
    }

}
