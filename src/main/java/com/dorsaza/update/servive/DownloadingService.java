/*
 * Runs on the IntentService worker thread. It reads the Updateresponse from the "update" extra,
 * streams apk_url into the download directory under the last segment of the URL, and then opens
 * the package installer on the file. Progress appears in one notification, posted only while
 * UpdateManager.mNotification is true. If the download fails, the notification shows the failure
 * text and no installer opens. onHandleIntent sets builder and notificationManager first, and
 * notify relies on both.
 */
package com.dorsaza.update.servive;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.dorsaza.update.UpdateManager;
import com.dorsaza.update.bean.Updateresponse;
import com.dorsaza.zhangjiakoussp.tools.DirConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本apk，通知栏显示进度，完成后打开安装界面
 */
public class DownloadingService extends IntentService {

	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "dorsaza_update";
	private NotificationManager notificationManager;
	private NotificationCompat.Builder builder;

	public DownloadingService() {
		super("DownloadingService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Updateresponse response = (Updateresponse) intent.getSerializableExtra("update");
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Notification channels exist only from Android O; creating one again with the same id
			// leaves the existing channel in place.
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "更新", NotificationManager.IMPORTANCE_LOW));
		}
		// setOnlyAlertOnce keeps the repeated progress updates of this one notification silent.
		builder = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(getApplicationInfo().icon)
				.setContentTitle("正在下载新版本：" + response.new_version)
				.setOnlyAlertOnce(true);
		notify(0, "0%");
		try {
			File file = download(response.apk_url);
			// Removes the progress notification before the installer opens, but only when
			// notifications were being shown.
			if (UpdateManager.mNotification) {
				notificationManager.cancel(NOTIFICATION_ID);
			}
			install(file);
		} catch (Exception e) {
			e.printStackTrace();
			// Every exception ends here, including a non-200 reply; the progress bar goes back to
			// 0 with a failure text.
			notify(0, "下载失败");
		}
	}

	private File download(String apkUrl) throws Exception {
		File dir = DirConfig.DIR_DOWNLOAD;
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A URL ending in /app-2.apk gives the file name app-2.apk; an existing file with that
		// name is overwritten.
		File file = new File(dir, apkUrl.substring(apkUrl.lastIndexOf("/") + 1));
		HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(60 * 1000);
		// The status is checked before any body is read, and any code other than 200 aborts the
		// download.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new Exception("下载失败：" + conn.getResponseCode());
		}
		// getContentLength is -1 when the server sends no length, and the percentage then stays at
		// 0.
		long total = conn.getContentLength();
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			long read = 0;
			int last = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				read += len;
				// Example: with total 2,000,000 and read 500,000 the result is 25. read is a long,
				// so read*100 does not overflow for large files.
				int percent = total > 0 ? (int) (read * 100 / total) : 0;
				// Posts only when the whole percentage changes, so there is at most one update per
				// percent step instead of one per 8 KB buffer.
				if (percent != last) {
					last = percent;
					notify(percent, percent + "%");
				}
			}
		} finally {
			// Both streams and the connection are closed whether the loop finishes or throws.
			out.close();
			in.close();
			conn.disconnect();
		}
		return file;
	}

	private void notify(int progress, String text) {
		if (UpdateManager.mNotification) {
			builder.setProgress(100, progress, false).setContentText(text);
			notificationManager.notify(NOTIFICATION_ID, builder.build());
		}
	}

	private void install(File file) {
		Intent intent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri uri = FileProvider.getUriForFile(this, getApplicationInfo().packageName + ".fileprovider", file);
			intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
			intent.setData(uri);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		// Required because the activity is started from a Service context, which has no task of
		// its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
