/*
 * Account-management tab. After the BaseFragment hooks inflate the layout, it shows the
 * phone-binding state read from its host Activity and opens PersonalActivity on click.
 */
package cc.sp.gamesdk.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cc.sp.gamesdk.account.PersonalActivity;
import cc.sp.gamesdk.util.ResourceUtil;

/**
 * 账号管理：显示是否已绑定手机，进入个人中心。
 */
public class AccountManagerFragment extends BaseFragment {

    private TextView mTxtBindState;
    private TextView mTxtPersonal;

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void loadViewLayout() {
        setContentView(ResourceUtil.getLayoutId(getContext(), "cs_fragment_account_manager"));
    }

    @Override
    protected void findViewById() {
        mTxtBindState = (TextView) findViewById(ResourceUtil.getId(getContext(), "txt_accountmanager_bindstate"));
        mTxtPersonal = (TextView) findViewById(ResourceUtil.getId(getContext(), "txt_accountmanager_personal"));
    }

    @Override
    protected void setListener() {
        mTxtPersonal.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Casts the host, so this fragment must live inside FloatButtonOptionsActivity; any other
        // host throws ClassCastException here.
        boolean bound = ((FloatButtonOptionsActivity) getActivity()).getIsBindPhone();
        mTxtBindState.setText(bound ? "已绑定手机" : "未绑定手机");
    }

    @Override
    public void onClick(View v) {
        // Only mTxtPersonal registers this listener, so every click here opens the personal
        // center.
        startActivity(new Intent(getActivity(), PersonalActivity.class));
    }
}
