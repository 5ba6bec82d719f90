/*
 * Shows the cs_findpwd_question layout as ten clickable rows. Clicking any of the ten rows closes
 * the dialog. Every click is then passed to the OnDialogListener, which decides what the chosen
 * row means.
 */
package cc.sp.gamesdk.text.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cc.sp.gamesdk.account.OnDialogListener;
import cc.sp.gamesdk.util.ResourceUtil;

public class CS_QuestionDialog extends CSDialog{
	 /**
	  * Must be non-null, because onClick calls it for every click without a check.
	  */
	 private OnDialogListener DialogListener;
	 private RelativeLayout rly_question;
	 private RelativeLayout rly_question1;
	 private RelativeLayout rly_question2;
	 private RelativeLayout rly_question3;
	 private RelativeLayout rly_question4;
	 private RelativeLayout rly_question5;
	 private RelativeLayout rly_question6;
	 private RelativeLayout rly_question7;
	 private RelativeLayout rly_question8;
	 private RelativeLayout rly_question9;

	 
	/**
	 * Uses scale 1.0 and the default gravity, so CSDialog sizes the window from the screen alone.
	 */
	public CS_QuestionDialog(Context context,OnDialogListener listener) {
		super(context, 1.0f);
		DialogListener=listener;
	}


	@Override
	public void onClick(View v) {
		// All ten branches do the same thing. A view id outside them skips dismiss but still
		// reaches the listener below.
		if(v.getId()==ResourceUtil.getId(getContext(), "lly_question")){
			dismiss();	
		}else if (v.getId()==ResourceUtil.getId(getContext(), "lly_question1")) {
			dismiss();	
		}else if (v.getId()==ResourceUtil.getId(getContext(), "lly_question2")) {
			dismiss();
		}else if (v.getId()==ResourceUtil.getId(getContext(), "lly_question3")) {
			dismiss();
		}else if (v.getId()==ResourceUtil.getId(getContext(), "lly_question4")) {
			dismiss();
		}else if (v.getId()==ResourceUtil.getId(getContext(), "lly_question5")) {
			dismiss();
		}else if (v.getId()==ResourceUtil.getId(getContext(), "lly_question6")) {
			dismiss();
		}else if (v.getId()==ResourceUtil.getId(getContext(), "lly_question7")) {
			dismiss();
		}else if (v.getId()==ResourceUtil.getId(getContext(), "lly_question8")) {
			dismiss();
		}else if (v.getId()==ResourceUtil.getId(getContext(), "lly_question9")) {
			dismiss();
		}
		// Runs after dismiss, for matched and unmatched ids alike. The listener gets the view
		// itself, so it can read the id to tell which row was chosen.
		DialogListener.onImageClick(v);
	}

	

	@Override
	protected void loadLayout() {
		setContentView(ResourceUtil.getLayoutId(getContext(), "cs_findpwd_question"));	
	}


	@Override
	protected void findViewById() {
		 // Each lookup casts to RelativeLayout, so these ids must name RelativeLayouts or a
		 // ClassCastException is thrown here. A missing id leaves the field null, and setListener
		 // then fails.
		 rly_question=(RelativeLayout)findViewById(ResourceUtil.getId(getContext(), "lly_question"));
		 rly_question1=(RelativeLayout)findViewById(ResourceUtil.getId(getContext(), "lly_question1"));
		 rly_question2=(RelativeLayout)findViewById(ResourceUtil.getId(getContext(), "lly_question2"));
		 rly_question3=(RelativeLayout)findViewById(ResourceUtil.getId(getContext(), "lly_question3"));
		 rly_question4=(RelativeLayout)findViewById(ResourceUtil.getId(getContext(), "lly_question4"));
		 rly_question5=(RelativeLayout)findViewById(ResourceUtil.getId(getContext(), "lly_question5"));
		 rly_question6=(RelativeLayout)findViewById(ResourceUtil.getId(getContext(), "lly_question6"));
		 rly_question7=(RelativeLayout)findViewById(ResourceUtil.getId(getContext(), "lly_question7"));
		 rly_question8=(RelativeLayout)findViewById(ResourceUtil.getId(getContext(), "lly_question8"));
		 rly_question9=(RelativeLayout)findViewById(ResourceUtil.getId(getContext(), "lly_question9"));
	}


	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
		// Registers the dialog for all ten rows. CSDialog calls this after findViewById, so the
		// fields are already set.
		rly_question.setOnClickListener(this);
		rly_question1.setOnClickListener(this);
		rly_question2.setOnClickListener(this);
		rly_question3.setOnClickListener(this);
		rly_question4.setOnClickListener(this);
		rly_question5.setOnClickListener(this);
		rly_question6.setOnClickListener(this);
		rly_question7.setOnClickListener(this);
		rly_question8.setOnClickListener(this);
		rly_question9.setOnClickListener(this);
	}
}
