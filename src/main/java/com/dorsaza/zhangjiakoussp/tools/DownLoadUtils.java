/*
 * Downloads a URL into a folder with OkHttp and, in downloadFile, opens the result with a system
 * viewer. down builds a client with timeouts, an optional disk cache and a progress interceptor,
 * enqueues the request, and writes the body to a file named after the URL's last path segment.
 * Every DownLoadListener call is posted through the shared static handler, so listener code runs
 * on that handler's looper rather than on OkHttp's worker thread. downloadFile wires down to a
 * progress dialog, then picks an intent action and target app from the file extension.
 */
package com.dorsaza.zhangjiakoussp.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import dorsaza.com.webview.library.utils.ApkUtils;
import dorsaza.com.webview.library.utils.okhttp.DownloadProgressInterceptor;
import com.dorsaza.zhangjiakoussp.widget.ProgressDialogView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class DownLoadUtils {

	/**
	 * Handler() binds to the looper of the thread that first loads this class; success and failure
	 * callbacks from down run there.
	 */
	private static Handler handler = new Handler(){

	};

	/**
	 * 下载
	 * @param url             下载的路径
	 * @param cacheDir        保存到哪个文件夹
	 * @param context         上下文对象
	 * @param downLoadListener        下载监听
	 * @param progressListener        下载进度监听
	 * @param cache           是否使用缓存
	 * @return                Call
	 */
	public static Call down(@NonNull final String url, @NonNull final File cacheDir, @NonNull final Context context,
		@NonNull final DownLoadListener downLoadListener,
		final DownloadProgressInterceptor.DownloadProgressListener progressListener, final boolean cache) {

		// 100 × 1024 × 1024 = 104,857,600 bytes of HTTP cache under DirConfig.DIR_DOWNLOAD_CACHE.
		int cacheSize = 100 * 1024 * 1024;
		Cache httpCache = new Cache(DirConfig.DIR_DOWNLOAD_CACHE, cacheSize);

		OkHttpClient.Builder builder = new OkHttpClient.Builder()
				.connectTimeout(2, TimeUnit.MINUTES)
				.readTimeout(10,TimeUnit.MINUTES)
				.writeTimeout(10,TimeUnit.MINUTES)
				.cache(httpCache)
				.addInterceptor(new DownloadProgressInterceptor(progressListener));

		Request.Builder requestBuilder = new Request.Builder()
				.url(url)
				.get();
		//如果禁用缓存
		if (!cache) {
			// Disabling cache needs both steps: noCache makes the request revalidate, and removing
			// the client cache stops the response from being stored.
			requestBuilder.cacheControl(new CacheControl.Builder()
					.noCache()
					.build());
			builder.cache(null);
		}

        OkHttpClient client = builder.build();
        Call call = client.newCall(requestBuilder.build());
		// OkHttp invokes both callback methods on its own background thread; each listener call is
		// posted to handler.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (downLoadListener != null){
							downLoadListener.onFaild(e);
						}
					}
				});

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					//判断连接是否成功
					if (response.isSuccessful()) {
						//获取整个下载文件的长度
						long contentLength = response.body().contentLength();
						//判断文件夹是否存在
						if (!cacheDir.exists()){
							cacheDir.mkdirs();
						}
						//保存到SD卡
						final File file = new File(cacheDir, URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1),"UTF-8"));
						// Rejects a decoded name that resolves outside cacheDir, such as one
						// containing "../", before anything is written.
						if (!isInsideDir(cacheDir, file)){
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (downLoadListener != null){
										downLoadListener.onFaild(new IOException("文件名无效：" + file.getName()));
									}
								}
							});
							return;
						}
						if (file.exists()){
							//判断文件长度与请求的文件长度相同，同时需要使用缓存
							if (contentLength == file.length() && cache){
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (downLoadListener != null){
											downLoadListener.onSucess(file);
										}
									}
								});
								return;
							}else{
								file.createNewFile();
							}
						}
						// Okio.sink(file) opens the file for overwrite, so an older copy is
						// replaced from the start.
						BufferedSink bufferedSink = Okio.buffer(Okio.sink(file));
						try {
							bufferedSink.writeAll(response.body().source());
						} finally {
							bufferedSink.close();
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (downLoadListener != null){
									downLoadListener.onSucess(file);
								}
							}
						});
					}else{
						final int code = response.code();
						handler.post(new Runnable() {
							@Override
							public void run() {
								downLoadListener.onFaild(new IOException("请求失败：" + code));
							}
						});
					}
				} catch (final Exception e) {
					// Errors thrown while saving are reported to MobclickAgent and then passed to
					// onFaild on the handler thread.
					MobclickAgent.reportError(context, e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (downLoadListener != null){
								downLoadListener.onFaild(e);
							}
						}
					});
				} finally {
					// Closing the response in finally releases the connection on every path,
					// including the early returns above.
					response.close();
				}
			}
		});
		return call;
	}

	/**
	 * Compares canonical paths so "." and ".." are resolved first; the trailing separator stops a
	 * sibling like "/data/dl2/x" from passing as inside "/data/dl".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	public interface DownLoadListener {
		void onSucess(File file);

		void onFaild(Exception e);
	}

	/**
	 * 下载文件，并调用系统工具打开
	 * @param context                   上下文对象
	 * @param url                       请求的url
	 * @param progressDialogView        对话框,为null时没有进度显示
	 */
	public static void downloadFile(final Context context, final String url,
		final ProgressDialogView progressDialogView) {
		// Only the synchronous setup can throw into this catch; download errors arrive through
		// onFaild.
		try {
			if (progressDialogView != null){
				progressDialogView.showDialog();
			}
			down(url, DirConfig.DIR_DOWNLOAD, context, new DownLoadListener() {
				@Override
				public void onSucess(File file) {
					if (progressDialogView != null){
						progressDialogView.dismiss();
					}
					try {
						Uri imageUri;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".fileprovider", file);
                        } else {
                            imageUri = Uri.fromFile(file);
                        }
						Intent intent = new Intent();
						// Extension comes from the URL, not from the saved file, and is
						// lower-cased so the comparisons below are case-insensitive.
						String extension = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
						String mimeType = (extension!=null) ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(imageUri, mimeType);
						intent.putExtra(Intent.EXTRA_TEXT, file.getName());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						// Checked in order: "ceb" only shows a toast; doc/xls/ppt go to one
						// specific installed office package when present; other office extensions
						// prefer a handler whose name contains a fixed prefix; "apk" switches to
						// an install action.
						if (extension.equals("ceb")){
							Toast.makeText(context,"请在电脑端浏览此文件!",Toast.LENGTH_SHORT).show();
							return;
						}else if(ApkUtils.isAppInstalled(context,"com.ebensz.office") && (extension.equals("doc") || extension.equals("xls") ||extension.equals("ppt"))){
							PackageManager pm = context.getPackageManager();
							List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
							if (apps.isEmpty()) {
								//没有应用界面可以处理
							} else {
								// setPackage pins the intent to the first matching activity; if
								// none matches the intent stays open to any handler.
								for (ResolveInfo res : apps) {
									if (res.activityInfo.packageName.toLowerCase().contains("com.ebensz.office") || res.activityInfo.name.toLowerCase().contains("com.ebensz.office")) {
										//可以处理
										intent.setPackage(res.activityInfo.packageName);
										break;

									}
								}
							}
						}else if (extension.equals("docx") || extension.equals("xlsx")  ||extension.equals("pptx") ||
								extension.equals("doc") || extension.equals("xls") ||extension.equals("ppt")){
							PackageManager pm = context.getPackageManager();
							List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
							if (apps.isEmpty()) {
								//没有应用界面可以处理
							} else {
								for (ResolveInfo res : apps) {
									if (res.activityInfo.packageName.toLowerCase().contains("cn.wps") || res.activityInfo.name.toLowerCase().contains("cn.wps")) {
										//可以处理
										intent.setPackage(res.activityInfo.packageName);
										break;

									}
								}
							}
						}else if (extension.equals("apk")){
							// ACTION_INSTALL_PACKAGE keeps the data and MIME type set earlier;
							// before N the MIME type is replaced with the package-archive type
							// instead.
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                            } else{
                                intent.setDataAndType(imageUri, "application/vnd.android.package-archive");
                            }
						}
						// Wrapping in a chooser always shows the picker, titled with the file
						// name.
						Intent wrapperIntent = Intent.createChooser(intent, file.getName());
						context.startActivity(wrapperIntent);
					} catch (Exception e) {
						Toast.makeText(context, "不能打开文件：" + file.getName() + "\noffice文档请安装wps", Toast.LENGTH_SHORT).show();
						MobclickAgent.reportError(context, e);
						e.printStackTrace();
					}
				}

				@Override
				public void onFaild(Exception e) {
					if (progressDialogView != null){
						progressDialogView.dismiss();
					}
					Toast.makeText(context,"下载失败，请联系管理员",Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					MobclickAgent.reportError(context, e);
				}
			}, new DownloadProgressInterceptor.DownloadProgressListener() {
				@Override
				public void update(long bytesRead, long contentLength, boolean done) {
					if (progressDialogView != null) {
						// Percent is bytesRead over contentLength, e.g. 512 of 2048 bytes shows
						// "25%".
						progressDialogView.setMessage("正在下载：" + (int) (bytesRead / (double) contentLength * 100) + "%");
					}
				}
			}, true);
		}catch (Exception e){
			if (progressDialogView != null){
				progressDialogView.dismiss();
			}
			MobclickAgent.reportError(context,e);
			e.printStackTrace();
		}
	}


}
