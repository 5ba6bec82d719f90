/*
 * Non-cancelable confirm dialog built from the select_confirm_dialog layout, with a tip text and
 * cancel and confirm text views. Callers set the text, click listeners and cancel visibility of
 * these views after construction. The setters need one of the first two constructors, since only
 * they assign the three view fields.
 */
package com.sp.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sp.sdk.utils.ResourceUtil;

public class PayErrorDialog extends Dialog {
	private TextView mTipText;
	private TextView mCancelText;
	private TextView mConfimText;

	public PayErrorDialog(Context context) {
		super(context, ResourceUtil.getStyleId(context, "edit_dialog"));
		View view = LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId(context, "select_confirm_dialog"), null);
		// The content is the dialog_view LinearLayout found inside the inflated tree, which is
		// inflated with no parent, rather than the tree's root.
		LinearLayout layout = (LinearLayout) view.findViewById(ResourceUtil.getId(
				context, "dialog_view"));
		mTipText = (TextView) view.findViewById(ResourceUtil.getId(context, "tip_text"));
		mCancelText = (TextView) view.findViewById(ResourceUtil.getId(context, "cancel"));
		mConfimText = (TextView) view.findViewById(ResourceUtil.getId(context, "sure"));
		// Neither the back key nor an outside touch can dismiss it, so callers close it from the
		// listeners they attach.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Same as the first constructor but with a caller-given theme; ids resolve through
	 * getContext(), available once super has run.
	 */
	public PayErrorDialog(Context context, int theme) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId(getContext(), "select_confirm_dialog"), null);
		LinearLayout layout = (LinearLayout) view.findViewById(ResourceUtil.getId(
				getContext(), "dialog_view"));
		mTipText = (TextView) view.findViewById(ResourceUtil.getId(getContext(), "tip_text"));
		mCancelText = (TextView) view.findViewById(ResourceUtil.getId(getContext(), "cancel"));
		mConfimText = (TextView) view.findViewById(ResourceUtil.getId(getContext(), "sure"));
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Only forwards the cancel settings to Dialog; no layout is inflated and the view fields stay
	 * unset.
	 */
	public PayErrorDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void setTipText(String text) {
		mTipText.setText(text);
	}

	public void setCancelText(String text) {
		mCancelText.setText(text);
	}

	public void setConfimText(String text) {
		mConfimText.setText(text);
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		mConfimText.setOnClickListener(listener);
	}

	public void setOnCancelListener(View.OnClickListener listener) {
		mCancelText.setOnClickListener(listener);
	}

	/**
	 * GONE also frees the button's layout space, unlike INVISIBLE.
	 */
	public void setCancelIsGone(boolean gone) {
		if (gone) {
			mCancelText.setVisibility(View.GONE);
		} else {
			mCancelText.setVisibility(View.VISIBLE);
		}
	}

}
