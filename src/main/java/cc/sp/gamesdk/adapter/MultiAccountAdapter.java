/*
 * Binds saved Account entries to rows with the app icon, user name and last game, plus a delete
 * icon that asks for confirmation before reporting the user name and row position to an
 * OnClickDeleteAccountListener. The adapter itself never removes the account; it only asks and
 * reports. Icons are loaded from a local file through ImageLoader, with a grey placeholder when an
 * account has no icon path.
 */
package cc.sp.gamesdk.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sp.gamesdk.entity.Account;
import cc.sp.gamesdk.imageloader.ImageLoader;
import cc.sp.gamesdk.util.ResourceUtil;

import java.util.List;

public class MultiAccountAdapter extends ArrayAdapter<Account> {

	/**
	 * Null until setOnClickDeleteAccountListener is called; while null, confirming a delete does
	 * nothing.
	 */
	private OnClickDeleteAccountListener mClickListener;

	/**
	 * Receives the user name and adapter position captured when the row was last bound.
	 */
	public interface OnClickDeleteAccountListener {
		public void onClickDeleteAccount(String userName, int position);
	}

	public void setOnClickDeleteAccountListener(
			OnClickDeleteAccountListener onClickListener) {
		mClickListener = onClickListener;
	}

	private ImageLoader mLoader;

	public MultiAccountAdapter(Context context, List<Account> list) {
		super(context, 0, list);

		mLoader = new ImageLoader(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(getContext()).inflate(
					ResourceUtil.getLayoutId(getContext(),
							"cs_adapter_miltiaccount"), parent, false);
			holder.appIcon = (ImageView) view.findViewById(ResourceUtil.getId(
					getContext(), "img_multiaccount_appicon"));
			holder.deleteAccount = (ImageView) view.findViewById(ResourceUtil
					.getId(getContext(), "img_multiaccount_delete"));
			holder.userName = (TextView) view.findViewById(ResourceUtil.getId(
					getContext(), "txt_multiaccount_username"));
			holder.gameName = (TextView) view.findViewById(ResourceUtil.getId(
					getContext(), "txt_multiaccount_gamename"));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		Account account = getItem(position);
		// A null item skips binding, so a recycled row keeps its previous content and click
		// listener.
		if (account != null) {
			final String userName = account.getUserName();

			holder.userName.setText(userName);
			holder.gameName.setText("最后登录游戏 : " + account.getGameName());

			// A new listener is set on each bind, so the final userName and position it captures
			// refer to the account now shown in this row.
			holder.deleteAccount.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				    AlertDialog.Builder  builder = new AlertDialog.Builder(getContext());
				    // The dialog is built empty and its title, message and two buttons are set on
				    // the AlertDialog itself; the cancel handler does nothing, and only the
				    // positive button calls the listener.
				    AlertDialog dialog = builder.create();
					dialog.setTitle("删除历史账号？");
					dialog.setMessage("是否真的要删除当前历史账号？");
					dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					dialog.setButton(AlertDialog.BUTTON_POSITIVE, "删除",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (mClickListener != null) {
										mClickListener.onClickDeleteAccount(
												userName, position);
									}
								}
							});

					dialog.show();
				}
			});

			String iconPath = account.getIconPath();
			if (!TextUtils.isEmpty(iconPath)) {
				String path = "file://" + iconPath;
				mLoader.displayImage(path, holder.appIcon);
			} else {
				// a reused row drops the previous account's icon (and its pending load)
				holder.appIcon.setTag(null);
				holder.appIcon.setImageDrawable(new ColorDrawable(0xFFCCCCCC));
			}

		}

		return view;
	}

	private class ViewHolder {
		public ImageView appIcon;
		public ImageView deleteAccount;
		public TextView userName;
		public TextView gameName;
	}
}
