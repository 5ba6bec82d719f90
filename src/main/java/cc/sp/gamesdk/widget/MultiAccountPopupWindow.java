/*
 * Drop-down list of saved accounts shown under the login username row. Choosing a row passes that
 * account to the OnItemClickListener and closes the window. Deleting a row removes the account
 * from storage and from the list, hands the listener a replacement account, then closes.
 */
package cc.sp.gamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.sp.gamesdk.adapter.MultiAccountAdapter;
import cc.sp.gamesdk.entity.Account;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.ResourceUtil;

import java.util.List;

/** 多账号选择弹窗 */
public class MultiAccountPopupWindow extends BasePopupWindow {
	private ListView mLvMultiAccount;
	private MultiAccountAdapter mAdapter;
	private OnItemClickListener mItemClickListener;

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		mItemClickListener = itemClickListener;
	}

	public MultiAccountPopupWindow(Context context, int width) {
		super(context, width);
	}

	@Override
	public void loadViewLayout() {
		setContentView(ResourceUtil.getLayoutId(mContext, "cs_popup_miltiaccount"));
	}

	@Override
	public void findViewById() {
		mLvMultiAccount = (ListView) findViewById(ResourceUtil.getId(mContext, "cs_lv_miltiaccount"));
	}

	@Override
	public void setListener() {
		mLvMultiAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Account account = (Account) parent.getAdapter().getItem(position);
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(account);
				}
				// The window closes after every pick, even when no listener is set.
				dismiss();
			}
		});
	}

	@Override
	public void processLogic() {
		// With an empty list no adapter is set, so the dropdown shows no rows.
		List<Account> accountList = CommonUtil.getEffectiveAccount();
		if (accountList.size() > 0) {
			mAdapter = new MultiAccountAdapter(mContext, accountList);
			mAdapter.setOnClickDeleteAccountListener(new MultiAccountAdapter.OnClickDeleteAccountListener() {
				@Override
				public void onClickDeleteAccount(String userName, int position) {
					// The deleted account is passed on only when no effective account remains;
					// otherwise the last effective account replaces it, so the login fields show
					// an account that is still saved.
					Account deleteAccount = CommonUtil.deleteLoginAccount(userName);
					mAdapter.remove(mAdapter.getItem(position));
					mAdapter.notifyDataSetChanged();

					if (mItemClickListener != null) {
						Account lastEffectiveAccount = CommonUtil.getLastEffectiveAccount();
						if (lastEffectiveAccount != null) {
							deleteAccount = lastEffectiveAccount;
						}
						mItemClickListener.onItemClick(deleteAccount);
					}
					dismiss();
				}
			});
			mLvMultiAccount.setAdapter(mAdapter);
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Receives the chosen account; after a delete it may receive a substitute account instead.
	 */
	public interface OnItemClickListener {
		void onItemClick(Account account);
	}
}
