/*
 * Success dialog whose content is the cs_toast_success layout. A tap on its toast_success view is
 * passed to the OnDialogListener given at construction, and closing the dialog is left to the
 * caller.
 */
package cc.sp.gamesdk.text.dialog;

import android.content.Context;
import android.view.View;

import cc.sp.gamesdk.account.OnDialogListener;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.widget.SuccessDialog;

/**
 * 登录成功的短提示；显示时长由调用方控制（各调用方1秒后自行关闭）。
 */
public class ToastSuccessDialog extends SuccessDialog {

    private OnDialogListener mListener;

    public ToastSuccessDialog(Context context, OnDialogListener listener) {
        super(context, 1.0f);
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        mListener.onImageClick(v);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_toast_success");
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void setListener() {
        // Only toast_success gets this click handler, so the rest of the layout ignores taps.
        findViewById("toast_success").setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }
}
