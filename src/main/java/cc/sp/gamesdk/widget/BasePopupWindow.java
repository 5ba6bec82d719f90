/*
 * Abstract base for popups. The constructor makes the popup focusable and dismissible by outside
 * touches, then calls subclass hooks in the order loadViewLayout, findViewById, processLogic,
 * setListener, with the width set from the argument and the height set to wrap content.
 * loadViewLayout must call a setContentView overload so that mContentView exists before the
 * lookups run.
 */
package cc.sp.gamesdk.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cc.sp.gamesdk.util.ResourceUtil;

public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {

    protected Context mContext;
    /**
     * Stays 0 when the width-only constructor is used.
     */
    protected int mDirection;
    protected View mContentView;

    public BasePopupWindow(Context context, int width) {
        super(context);
        init(context, width);
    }

    public BasePopupWindow(Context context, int direction, int width) {
        super(context);
        this.mDirection = direction;
        init(context, width);
    }

    /**
     * The hooks run from the superclass constructor, so subclass field initializers have not run
     * yet when they execute.
     */
    private void init(Context context, int mainLayoutWidth) {

        this.mContext = context;

        setFocusable(true);
        setOutsideTouchable(true);

        // A non-null background is what lets outside touches dismiss a PopupWindow on older
        // platform versions.
        setBackgroundDrawable(new ColorDrawable());
        setTouchable(true);

        loadViewLayout();

        setWidth(mainLayoutWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        findViewById();
        processLogic();
        setListener();

    }

    public void setContentView(int layoutResID) {
        // The content view is inflated without a parent, so its root layout params are not
        // applied.
        mContentView = LayoutInflater.from(mContext).inflate(layoutResID, null);
        super.setContentView(mContentView);
    }

    public void setContentView(String layoutName) {
        mContentView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, layoutName), null);
        super.setContentView(mContentView);
    }

    @Override
    public void setContentView(View contentView) {
        this.mContentView = contentView;
        super.setContentView(mContentView);
    }

    @Override
    public View getContentView() {

        return mContentView;
    }

    /**
     * This throws NullPointerException if no content view has been set yet.
     */
    public View findViewById(int rid) {
        return mContentView.findViewById(rid);
    }

    public View findViewById(String idName) {
        return mContentView.findViewById(ResourceUtil.getId(mContext, idName));
    }

    /**
     * This calls PopupWindow's own dismiss, bypassing any subclass override of dismiss().
     */
    public void dismissAnimation() {

        super.dismiss();
    }

    public abstract void loadViewLayout();

    public abstract void findViewById();

    public abstract void processLogic();

    public abstract void setListener();
}
