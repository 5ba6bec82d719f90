package cc.sp.gamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import cc.sp.gamesdk.util.ResourceUtil;

public abstract class SuccessDialog extends Dialog implements android.view.View.OnClickListener {

    private float mScale;
    private int gravity_direction = Gravity.CENTER;
    private boolean mMatchParent;

    public SuccessDialog(Context context, float scale) {
        super(context, ResourceUtil.getStyleId(context, "sp_DialogStyle"));
        mContext = context;
        mScale = scale;
    }

    public SuccessDialog(Context context, float scale, int g) {
        super(context, ResourceUtil.getStyleId(context, "sp_DialogStyle"));
        mScale = scale;
        mContext = context;
        gravity_direction = g;
    }

    public SuccessDialog(Context context, float scale, String i) {
        super(context, Integer.parseInt(i));
        mContext = context;
        mScale = scale;
    }

    public SuccessDialog(Context context, boolean match_parent) {
        super(context, ResourceUtil.getStyleId(context, "sp_DialogStyle"));
        mContext = context;
        mMatchParent = match_parent;
    }

    private Context mContext;

    /**
     * @return void
     * @Title: loadLayout
     * @Description: 加载布局文件
     */
    protected abstract void loadLayout();

    /**
     * @return void
     * @Title: findViewById
     * @Description: 绑定控件id
     */
    protected abstract void findViewById();

    /**
     * @return void
     * @Title: setListener
     * @Description: 设置监听器
     */
    protected abstract void setListener();

    /**
     * @return void
     * @Title: processLogic
     * @Description: 处理业务逻辑
     */
    protected abstract void processLogic();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        loadLayout();
        findViewById();
        processLogic();
        setListener();
    }

    public void setContentView(String resName) {
        super.setContentView(ResourceUtil.getLayoutId(getContext(), resName));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public View findViewById(String resName) {
        return super.findViewById(ResourceUtil.getId(getContext(), resName));
    }

}
