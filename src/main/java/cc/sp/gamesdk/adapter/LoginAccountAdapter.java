/*
 * Binds a list of Account entries to rows showing the user name and last login time, reusing
 * recycled rows through a ViewHolder kept in the row's tag.
 */
package cc.sp.gamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cc.sp.gamesdk.entity.Account;
import cc.sp.gamesdk.util.ResourceUtil;

import java.util.List;

public class LoginAccountAdapter extends ArrayAdapter<Account> {

	private Context mContext;

	public LoginAccountAdapter(Context context, List<Account> list) {
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// A new row is inflated and its two TextViews looked up once; a recycled row gets them
		// back from the tag set here.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(getContext()).inflate(
					ResourceUtil.getLayoutId(getContext(),
							"cs_adapter_accountfind"), parent, false);
			holder.userName = (TextView) view.findViewById(ResourceUtil.getId(
					getContext(), "txt_accountfind_username"));
			holder.loginTime = (TextView) view.findViewById(ResourceUtil
					.getId(getContext(), "txt_accountfind_logintime"));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		final Account account = getItem(position);
		// A null item skips binding, so a recycled row keeps the text it showed before.
		if (account != null) {
			String tip = "示例账号 : ";

			// The switch is on the constant 3, so case 3 always sets the prefix and the name shows
			// as 账号 followed by the user name.
			switch (3) {
			case 1:
				tip = "样例账号 : ";
				break;
			case 2:
				tip = "账号 : ";
				break;
			case 3:
				tip = "账号 : ";
				break;
			default:
				break;
			}
			holder.userName.setText(tip + account.getUserName());

			holder.loginTime.setText("最后登录时间  : " + account.getLoginTime());
		}

		return view;
	}

	private class ViewHolder {
		public TextView userName;
		public TextView loginTime;
	}
}
