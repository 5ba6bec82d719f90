/*
 * Declares one callback, onImageClick, which receives the clicked View.
 */
package cc.sp.gamesdk.account;

import android.view.View;

/**
 * 对话框把被点击的控件交给其所有者。
 */
public interface OnDialogListener {

    void onImageClick(View view);
}
