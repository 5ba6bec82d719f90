/*
 * Lists GameInfo entries as rows with an icon, name, type and a ButtonProgress whose label drives
 * a small download state machine: 下载 or 继续 starts the download through DownloadService, 安装
 * installs the saved APK, 打开 launches the installed package, and any other label stops the
 * download. getView reads the saved state from FileService to restore the label and progress, and
 * keeps one progress listener per row by storing the row's download URL in the button's tag. When
 * a progress callback reports completion, installation starts and a download statistics request is
 * sent.
 */
package cc.sp.gamesdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sp.gamesdk.download.DownloadProgressListener;
import cc.sp.gamesdk.download.dao.FileService;
import cc.sp.gamesdk.download.service.DownloadService;
import cc.sp.gamesdk.entity.GameParams;
import cc.sp.gamesdk.http.httplibrary.RequestParams;
import cc.sp.gamesdk.http.response.GameInfo;
import cc.sp.gamesdk.http.work.JHttpClient;
import cc.sp.gamesdk.imageloader.ImageLoader;
import cc.sp.gamesdk.sdk.SPGameSDK;
import cc.sp.gamesdk.util.CommonUtil;
import cc.sp.gamesdk.util.Constant;
import cc.sp.gamesdk.util.MD5;
import cc.sp.gamesdk.util.ResourceUtil;
import cc.sp.gamesdk.widget.ButtonProgress;

import java.util.List;

public class MoreGameAdapter extends ArrayAdapter<GameInfo> {

	/**
	 * Icons are fetched from this prefix plus the game alias and .png; an alias foo gives the
	 * prefix followed by foo.png.
	 */
	public static final String ICON_URL_HEAD = "http://static.example/images/2014/game/icon-big/";

	private ImageLoader mLoader;
	private FileService mFileService;
	/**
	 * Supplied by the caller; it holds per-URL progress listeners and starts and stops downloads.
	 */
	private DownloadService mDownloadService;

	public MoreGameAdapter(Context context, List<GameInfo> list,
			DownloadService service) {
		super(context, 0, list);

		mLoader = new ImageLoader(context);
		mFileService = new FileService(context);
		mDownloadService = service;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(getContext()).inflate(
					ResourceUtil.getLayoutId(getContext(),
							"cs_adapter_more_game"), parent, false);
			holder.icon = (ImageView) view.findViewById(ResourceUtil.getId(
					getContext(), "img_moregame_icon"));
			holder.name = (TextView) view.findViewById(ResourceUtil.getId(
					getContext(), "txt_moregame_name"));
			holder.type = (TextView) view.findViewById(ResourceUtil.getId(
					getContext(), "txt_moregame_type"));
			holder.download = (ButtonProgress) view.findViewById(ResourceUtil
					.getId(getContext(), "btn_moregame_download"));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		// 从holder中获取上一次的url，移除上一次的监听
		String previousUrl = (String) holder.download.getTag();

		final GameInfo game = getItem(position);
		if (game != null) {
			holder.name.setText(game.getName());

			holder.type.setText(game.getType());

			String downloadUrl = game.getConfig().getDownLoadUrl();
			String iconUrl = ICON_URL_HEAD.concat(game.getAlias()).concat(
					".png");

			mLoader.displayImage(iconUrl, holder.icon);

			// The tag is read back as previousUrl the next time this recycled row is bound,
			// recording which URL the row's listener belongs to.
			holder.download.setTag(downloadUrl);

			// Every branch removes the listener registered for previousUrl, so callbacks for the
			// game this row showed before stop updating the button.
			final int state = mFileService.getDownLoadState(downloadUrl);
			if (state != FileService.STATE_NONE) {
				switch (state) {
				case FileService.STATE_PAUSED:
					mDownloadService.removeDownloadProgressListener(previousUrl);

					// getDownloadLength gives the downloaded and total sizes as elements 0 and 1;
					// they are restored so a paused row shows its progress under 继续.
					int[] size = mFileService.getDownloadLength(downloadUrl);
					holder.download.setMax(size[1]);
					holder.download.setProgress(size[0]);
					holder.download.setText("继续");
					break;
				case FileService.STATE_FINISHED:
					mDownloadService.removeDownloadProgressListener(previousUrl);

					holder.download.reset();
					holder.download.setProgressColor(Color.parseColor("#00ff66"));

					// Whether the finished APK's package is already installed decides between 打开
					// and 安装, which the click listener maps to launch or install.
					String savePath = mFileService.getSavePath(downloadUrl);
					String pkgName = CommonUtil.getApkPackageName(getContext(),
							savePath);
					boolean isInstall = CommonUtil.isInstallApk(getContext(),
							pkgName);
					if (isInstall) {
						holder.download.setText("打开");
					} else {
						holder.download.setText("安装");
					}
					break;
				case FileService.STATE_DOWNLOADING:
					// A download still running gets its stored progress shown and a new listener
					// for this URL, replacing the old row's listener, so later callbacks keep
					// moving this button.
					holder.download.showPercentage();

					int[] size2 = mFileService.getDownloadLength(downloadUrl);
					holder.download.setMax(size2[1]);
					holder.download.setProgress(size2[0]);

					mDownloadService.removeDownloadProgressListener(previousUrl);
					mDownloadService.setDownloadProgressListener(downloadUrl,
							new DownloadProgress(holder.download, downloadUrl));
					break;
				}
			} else {
				// No saved state means the button is reset to the initial 下载 label.
				mDownloadService.removeDownloadProgressListener(previousUrl);
				holder.download.reset();
				holder.download.setText("下载");
			}

			// A new click listener is set on every bind so it acts on this row's current URL and
			// button.
			holder.download.setOnClickListener(new DownloadClickListener(
					downloadUrl, holder.download));

		}

		return view;
	}

	/**
	 * Looks up where FileService saved the file for this URL and starts installation; a null path
	 * does nothing.
	 */
	private void installApk(String downloadUrl) {
		String path = mFileService.getSavePath(downloadUrl);
		if (path != null) {
			CommonUtil.installApk(getContext(), path);
		}
	}

	private class DownloadProgress implements DownloadProgressListener {
		private ButtonProgress progress;
		private String downloadUrl;

		public DownloadProgress(ButtonProgress progress, String downloadUrl) {
			this.progress = progress;
			this.downloadUrl = downloadUrl;
		}

		@Override
		public void onDownloadSize(int max, int current) {
			progress.setMax(max);
			progress.setProgress(current);

			// Completion is detected when current equals max, e.g. 5000 of 5000; the button then
			// turns green with the label 安装, and installation and the statistics request follow.
			if (max == current) {
				progress.setText("安装");
				progress.setProgressColor(Color.parseColor("#00ff66"));

				installApk(downloadUrl);

				// 下载统计
				downloadStatistics();
			}
		}

	}

	private class DownloadClickListener implements View.OnClickListener {
		private String downloadUrl;
		private ButtonProgress progress;

		public DownloadClickListener(String downloadUrl, ButtonProgress progress) {
			this.downloadUrl = downloadUrl;
			this.progress = progress;
		}

		@Override
		public void onClick(View v) {
			// An empty or null URL only shows a message.
			if (TextUtils.isEmpty(downloadUrl)) {
				CommonUtil.showMessage(getContext(), "下载地址不存在");
				return;
			}

			String text = progress.getText();
			// The button label is the state: these two labels start or resume, turning on
			// percentage display and registering a listener for the URL before the download
			// begins.
			if (text.equals("下载") || text.equals("继续")) {
				progress.showPercentage();

				if (mDownloadService != null) {
					mDownloadService.setDownloadProgressListener(downloadUrl,
							new DownloadProgress(progress, downloadUrl));

					mDownloadService.download(downloadUrl, new DownloadProgress(
							progress, downloadUrl), null);
				}
			} else if (text.equals("安装")) {
				installApk(downloadUrl);
			} else if (text.equals("打开")) {
				String path = mFileService.getSavePath(downloadUrl);
				String pkgName = CommonUtil.getApkPackageName(getContext(),
						path);
				CommonUtil.launchIntentFromPackageName(getContext(), pkgName);
			} else {
				// Reached when the label is none of the four fixed texts; the download is stopped,
				// its listener dropped and the label set to 继续 so the next click resumes.
				mDownloadService.stopDownload(downloadUrl);
				mDownloadService.removeDownloadProgressListener(downloadUrl);
				progress.setText("继续");
			}
		}
	}

	/**
	 * Sends a GET with the referer, game id, IMEI and fixed type 2; sign is the MD5 of referer,
	 * game id and IMEI concatenated in that order with a fixed suffix, so it covers exactly the
	 * values sent. The response handler is null, so the result is not read here.
	 */
	public void downloadStatistics() {
		GameParams params = SPGameSDK.defaultSDK().getGameParams();
		String referer = params.getReferer();
		String gameId = params.getGameId();
		String imei = CommonUtil.getMobileIMIE(getContext());

		RequestParams requestParams = new RequestParams();
		requestParams.put("do", "download");
		requestParams.put("referer", referer);
		requestParams.put("imei", imei);
		requestParams.put("game_id", gameId);
		requestParams.put("type", "2");
		
		String strData = referer+gameId+imei+"SIGN_KEY_PLACEHOLDER";
		strData=MD5.getMD5(strData);
		requestParams.put("sign", strData);
		JHttpClient.get(Constant.DWONLOAD_STATISTICS, requestParams, null);
	}

	private class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView type;
		public ButtonProgress download;
	}
}
