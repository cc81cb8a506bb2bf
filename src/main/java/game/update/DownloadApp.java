/*
 * Downloads an APK with the system DownloadManager into the public Downloads folder under one
 * fixed name, and starts the package installer once that download succeeds. Both downloadapk forms
 * delete the old file, enqueue a request, keep its id and check its status once. They then
 * register receiver for download-complete broadcasts, each of which runs queryDownloadStatus
 * again. The no-argument form takes the link from the remote config; the other takes it as given
 * and records this app's package, so install opens only an archive carrying that package. Toasts
 * go through the handler.
 */
package game.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import main.box.DownGame.DWebConfig;
import main.box.data.DRemberValue;
import main.disanfang.mTast;
import main.rbrs.OWeb;
import main.rbrs.XGameValue;

public class DownloadApp {
	Context context;
	DownloadManager downloadManager;
	SharedPreferences prefs;
	public BroadcastReceiver receiver;
	/**
	 * Toasts are posted through it, so the download methods can run on a thread other than the
	 * handler's.
	 */
	private Handler handler;
	/** the download this object asked for; its status alone decides the install */
	private long downloadId = -1;
	/** for a new build of this app, this app's package, which the file must hold; else null */
	private String updatePackage;

	public DownloadApp(Context context, Handler handler) {
		this.downloadManager = (DownloadManager) DRemberValue.BoxContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		this.prefs = PreferenceManager
				.getDefaultSharedPreferences(DRemberValue.BoxContext);
		this.receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The broadcast's id is only logged; the query uses the stored downloadId, so any
				// finished download triggers a check of this one.
				long downloadId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				Log.d("gindex", downloadId + "");
				queryDownloadStatus();
			}
		};
		this.context = context;
		this.handler = handler;
	}

	// Since Android 10 the download manager saves only into a standard public folder.
	private String path = "/" + Environment.DIRECTORY_DOWNLOADS + "/";
	/**
	 * One fixed name, so each download replaces the previous file, and install opens that same
	 * path.
	 */
	private final String filename = "cgyouxiAlone.apk";

	public void downloadapk() {

		// Deleting the last file keeps the fixed name free for the new download that install
		// expects to find there.
		File file = new File(Environment.getExternalStorageDirectory() + path
				+ filename);
		if (file.exists()) {
			file.delete();
		}

		// A missing connection only shows a toast; the method goes on.
		if (!DRemberValue.HaveWeb) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					mTast.showToast(context, "网络没有连接");
				}
			});

		}

		String loadCheck = OWeb
				.GetUrl("http://api.app-config.example/m/cfg.php?device=android&andriod_ver=2");
		DWebConfig.Init(loadCheck);
		// Without app info in the config, the method shows a toast and enqueues nothing.
		if (DWebConfig.appInfo == null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					mTast.showToast(context, "网络没有连接");
				}
			});
			return;
		}
		String loadUrl = DWebConfig.appInfo[1];
		Log.d("gindex", "xiaoming");

		Uri resource = Uri.parse(encodeGB(loadUrl));
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(loadUrl));
		// Wi-Fi or mobile data is allowed, but not while roaming.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		request.setAllowedOverRoaming(false);
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// The MIME type is guessed from the link's extension and is null when the extension is
		// unknown.
		String mimeString = mimeTypeMap
				.getMimeTypeFromExtension(MimeTypeMap
						.getFileExtensionFromUrl(loadUrl));
		request.setMimeType(mimeString);
		request.setShowRunningNotification(true);
		request.setVisibleInDownloadsUi(true);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
		request.setTitle(XGameValue.GameName);
		downloadId = downloadManager.enqueue(request);

		// One immediate check; the completion broadcast registered below drives the later checks.
		queryDownloadStatus();
		handler.post(new Runnable() {
			@Override
			public void run() {
				mTast.showToast(context, "开始下载");
			}
		});
		DRemberValue.BoxContext.registerReceiver(receiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	public void downloadapk(String loadUrl) {

		File file = new File(Environment.getExternalStorageDirectory() + path
				+ filename);
		if (file.exists()) {
			file.delete();
		}

		if (!DRemberValue.HaveWeb) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					mTast.showToast(context, "网络没有连接");
				}
			});

		}

		Log.d("gindex", "xiaoming");

		Uri resource = Uri.parse(encodeGB(loadUrl));
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(loadUrl));
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		request.setAllowedOverRoaming(false);

		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		String mimeString = mimeTypeMap
				.getMimeTypeFromExtension(MimeTypeMap
						.getFileExtensionFromUrl(loadUrl));
		request.setMimeType(mimeString);
		request.setShowRunningNotification(true);
		request.setVisibleInDownloadsUi(true);

		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
		request.setTitle(XGameValue.GameName);
		// Set only in this form, which makes install verify the archive's package first.
		updatePackage = DRemberValue.BoxContext.getPackageName();
		downloadId = downloadManager.enqueue(request);
		queryDownloadStatus();
		DRemberValue.BoxContext.registerReceiver(receiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	public String encodeGB(String string) {
		String split[] = string.split("/");
		for (int i = 1; i < split.length; i++) {
			try {
				split[i] = URLEncoder.encode(split[i], "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			split[0] = split[0] + "/" + split[i];
		}
		// URLEncoder turns spaces into "+", so they are rewritten as %20.
		split[0] = split[0].replaceAll("\\+", "%20");// 处理空格
		return split[0];
	}

	public void install() {
		File apkFile = new File(Environment.getExternalStorageDirectory()
				+ path, filename);
		// A new build of this app is installed only from a file that holds this app's package:
		// the installer then takes it only when it is signed as the installed app is.
		if (updatePackage != null) {
			// getPackageArchiveInfo returns null when the file is missing or not a valid package,
			// and then nothing is installed.
			PackageInfo apk = DRemberValue.BoxContext.getPackageManager().getPackageArchiveInfo(apkFile.getPath(), 0);
			if (apk == null || !updatePackage.equals(apk.packageName)) {
				return;
			}
		}
		Intent intent = new Intent();
		// A new task is needed when the activity is started from a context outside an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setAction(android.content.Intent.ACTION_VIEW);

		intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
				"application/vnd.android.package-archive");
		DRemberValue.BoxContext.startActivity(intent);
	}

	public void queryDownloadStatus() {

		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);

		Cursor c = downloadManager.query(query);

		// No row for the id, for example -1 before any enqueue, means nothing is done.
		if (c.moveToFirst()) {

			int status = c.getInt(c
					.getColumnIndex(DownloadManager.COLUMN_STATUS));

			switch (status) {

			// Paused and pending fall through to the running case and are only logged.
			case DownloadManager.STATUS_PAUSED:

			case DownloadManager.STATUS_PENDING:

			case DownloadManager.STATUS_RUNNING:
				Log.v("gindex", "STATUS_RUNNING");
				break;

			case DownloadManager.STATUS_SUCCESSFUL:
				Log.d("gindex", "下载完成");
				install();
				break;

			// A failure is only logged; the user gets no message here.
			case DownloadManager.STATUS_FAILED:
				Log.d("gindex", "STATUS_FAILED");
				break;

			}

		}
		c.close();

	}
}
