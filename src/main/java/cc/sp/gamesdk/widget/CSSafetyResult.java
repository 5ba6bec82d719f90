/*
 * Shows a small dialog that puts the given code string into its result text and closes when the
 * back image is tapped.
 */
package cc.sp.gamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sp.gamesdk.util.ResourceUtil;

public class CSSafetyResult extends BaseDialog {

    private TextView tv_result;
    private ImageView back;

    /**
     * Displayed verbatim in cs_bind_text by processLogic; it is never parsed.
     */
    private String code;

	public CSSafetyResult(Context context, String code) {
		super(context, true);
        this.code = code;
	}

	@Override
	public void onClick(View v) {
		// Only the back image is given a listener, so this is the only click that is handled.
		if (v.getId() == ResourceUtil.getId(getContext(), "img_result_back")) {
            dismiss();
		}
	}

	@Override
	protected void findViewById() {
        tv_result = (TextView) findViewById(ResourceUtil.getId(getContext(), "cs_bind_text"));
        back = (ImageView) findViewById(ResourceUtil.getId(getContext(), "img_result_back"));
	}

	@Override
	protected void processLogic() {
        tv_result.setText(code);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
	}

	@Override
	protected void loadLayout() {
		setContentView(ResourceUtil.getLayoutId(getContext(), "cs_safety_result"));
	}
}
