/*
 * Shows a non-cancelable loading dialog built from the loading_dialog layout and style, with a tip
 * text and an image whose background animation runs while shown. show starts the animation, and
 * hide and dismiss stop it. Each of them casts the image background, so the background must be an
 * AnimationDrawable.
 */
package cc.sp.gamesdk.text.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sp.gamesdk.util.ResourceUtil;

/**
 * 自定义加载等待Dialog
 */
public class SPLoadingDialog extends Dialog {
    private ImageView mSpaceshipImage;
    private TextView mTipTextView;

    public SPLoadingDialog(Context context) {
        this(context, ResourceUtil.getStyleId(context, "loading_dialog"));
    }

    /**
     * Delegates first, so the themed constructor's defaults, which turn off cancel, are then
     * overwritten by the given cancelable flag and listener.
     */
    public SPLoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        this(context);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    public SPLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the dialog_view layout gets explicit fill-parent params when
        // set as content.
        View v = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "loading_dialog"), null);// 得到加载view

        LinearLayout layout = (LinearLayout) v.findViewById(ResourceUtil.getId(getContext(),"dialog_view"));// 加载布局
        mSpaceshipImage = (ImageView) v.findViewById(ResourceUtil.getId(getContext(),"img"));
        mTipTextView = (TextView) v.findViewById(ResourceUtil.getId(getContext(),"tipTextView"));// 提示文字
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        // 设置布局
    }
    public void setDialogTipText(String text){
        mTipTextView.setText(text);
    }
    public void setDialogTipText(int resId){
        mTipTextView.setText(resId);
    }

    /**
     * The resource must be an AnimationDrawable, because show, hide and dismiss cast the
     * background to one.
     */
    public void setLoadBackground(int resId) {
        mSpaceshipImage.setBackgroundResource(resId);
    }

    @Override
    public void show() {
        // Showing a dialog for a finishing Activity can fail with a bad window token. In that case
        // the call returns quietly and the animation is not started.
        if (getContext() instanceof Activity && (((Activity) getContext()).isFinishing())) {
            return;
        }
        super.show();
        AnimationDrawable animationDrawable = (AnimationDrawable) mSpaceshipImage.getBackground();
        animationDrawable.start();
    }

    @Override
    public void hide() {
        super.hide();
        // Stopped after the window is hidden; show starts it again.
        AnimationDrawable animationDrawable = (AnimationDrawable) mSpaceshipImage.getBackground();
        animationDrawable.stop();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        AnimationDrawable animationDrawable = (AnimationDrawable) mSpaceshipImage.getBackground();
        animationDrawable.stop();
    }
}
