/*
 * Downloads one URL to a file chosen when the config is built and reports the outcome to a
 * listener. DownLoaderConfig gathers the URL, folder, listener, context and notification settings,
 * normally through its inner Build; the constructor fixes the target file from the URL. start
 * enqueues a GET and streams the body to that file in 8 KiB steps, calling success or fail on
 * OkHttp's background thread.
 */
package com.dorsaza.zhangjiakoussp.tools;

import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class DownLoader {

	/**
	 * Supplies the URL, target file and listener read by start; it must not be null.
	 */
	private DownLoaderConfig downLoaderConfig;

	public DownLoader(DownLoaderConfig config) {
		this.downLoaderConfig = config;
	}


	public void start() {
		// A fresh client per start, with OkHttp's default timeouts and no cache.
		OkHttpClient client = new OkHttpClient.Builder().build();
		final Request request = new Request.Builder()
				.url(downLoaderConfig.getUrl())
				.get()
				.build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				downLoaderConfig.getDownLoaderListener().fail(downLoaderConfig.getDownLoadFile(), e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				BufferedSource source = response.body().source();
				// Non-2xx responses close the body and go through the same fail path as network
				// errors.
				if (!response.isSuccessful()) {
					Util.closeQuietly(source);
					onFailure(call, new IOException("请求失败：" + response.code()));
					return;
				}
				BufferedSink sink = null;
				try {
					sink = Okio.buffer(Okio.sink(downLoaderConfig.getDownLoadFile()));
					// Reads land directly in the sink's own buffer; emit then writes the complete
					// segments to the file, so memory stays near one 8 KiB chunk.
					Buffer buffer = sink.buffer();
					while (source.read(buffer, 8 * 1024) != -1) {
						sink.emit();
					}
					sink.flush();
				} catch (IOException e) {
					onFailure(call, e);
					return;
				} finally {
					Util.closeQuietly(sink);
					Util.closeQuietly(source);
				}
				// Reached only after the body was fully written and both streams closed.
				downLoaderConfig.getDownLoaderListener().success(downLoaderConfig.downLoadFile);
			}
		});

	}

	/**
	 * Does nothing without a context; with no builder it creates the default one.
	 */
	private void showNotification(Context context, NotificationCompat.Builder builder) {
		if (context == null) {
			return;
		}
		if (builder == null) {
			createDefaultNotification(context);
		}
	}

	/**
	 * An indeterminate-free progress bar at 0 of 100, ongoing and not auto-cancelled, so the user
	 * cannot swipe it away while downloading.
	 */
	private NotificationCompat.Builder createDefaultNotification(Context context) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setContentTitle("正在下载");
		builder.setAutoCancel(false);
		builder.setSmallIcon(context.getApplicationInfo().icon);
		builder.setProgress(100, 0, false);
		builder.setOngoing(true);
		builder.setShowWhen(false);
		return builder;
	}


	public interface DownLoaderListener {
		void success(File file);

		void fail(File file, Exception e);
	}

	/**
	 * 调用build模式建造
	 */
	public class DownLoaderConfig {
		private String url;
		private File downLoadPath;
		private DownLoaderListener downLoaderListener;
		private File downLoadFile;
		private Context context;
		private NotificationCompat.Builder notificationBuilder;
		private boolean showNotification;

		/**
		 * Copies the builder's values; downLoadFile is derived once here, so setUrl or
		 * setDownLoadPath called later do not change the target file.
		 */
		public DownLoaderConfig(Build build) {
			url = build.url;
			downLoadPath = build.downLoadPath;
			downLoaderListener = build.downLoaderListener;
			context = build.context;
			// guessFileName takes the name from the URL, e.g. ".../files/report.pdf" gives
			// "report.pdf" inside downLoadPath.
			downLoadFile = new File(downLoadPath, URLUtil.guessFileName(url, null, null));
			this.showNotification = build.showNotification;
			this.notificationBuilder = build.notificationBuilder;
		}

		/**
		 * Leaves every field unset, including downLoadFile, which has no setter.
		 */
		public DownLoaderConfig() {
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public File getDownLoadPath() {
			return downLoadPath;
		}

		public void setDownLoadPath(File downLoadPath) {
			this.downLoadPath = downLoadPath;
		}

		public DownLoaderListener getDownLoaderListener() {
			return downLoaderListener;
		}

		public void setDownLoaderListener(DownLoaderListener listener) {
			this.downLoaderListener = listener;
		}

		public File getDownLoadFile() {
			return downLoadFile;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public Context getContext() {
			return this.context;
		}

		public NotificationCompat.Builder getNotificationBuilder() {
			return this.notificationBuilder;
		}

		public boolean isShowNotification() {
			return showNotification;
		}

		public void setShowNotification(boolean showNotification) {
			this.showNotification = showNotification;
		}

		/**
		 * A non-static inner class, so a Build can only be created from an existing
		 * DownLoaderConfig instance, and that config from a DownLoader.
		 */
		public class Build {
			private String url;
			private File downLoadPath;
			private DownLoaderListener downLoaderListener;
			private Context context;
			private boolean showNotification;
			private NotificationCompat.Builder notificationBuilder;

			public Build url(String url) {
				this.url = url;
				return this;
			}


			public Build listener(DownLoaderListener listener) {
				this.downLoaderListener = listener;
				return this;
			}

			public Build downLoadPath(File path) {
				this.downLoadPath = path;
				return this;
			}

			/**
			 * Same as the File overload, wrapping the string path.
			 */
			public Build downLoadPath(String path) {
				this.downLoadPath = new File(path);
				return this;
			}

			public Build context(Context context) {
				this.context = context;
				return this;
			}

			public Build showNotification(boolean show) {
				this.showNotification = show;
				return this;
			}

			public Build notification(NotificationCompat.Builder builder) {
				this.notificationBuilder = builder;
				return this;
			}

			public DownLoaderConfig build() {
				return new DownLoaderConfig(this);
			}
		}
	}
}
