/*
 * Downloads a file with OkHttp into a directory and then opens it with a matching app. down()
 * builds a client with an on-disk response cache, timeouts and a progress interceptor, then
 * enqueues a GET request. It writes the body to a file named from the URL path and posts success
 * or failure back through a shared Handler. downloadFile() wraps down() with a progress dialog
 * and, on success, builds a view or install intent for the file's type and shows a chooser. Errors
 * in both stages are reported through MobclickAgent and shown as toasts.
 */
package dorsaza.com.webview.library.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.dorsaza.zhangjiakoussp.tools.DirConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import dorsaza.com.webview.library.utils.okhttp.DownloadProgressInterceptor;
import com.dorsaza.zhangjiakoussp.widget.ProgressDialogView;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

/**
 * app下载工具类
 */

public class DownLoadUtils {

    /**
     * Built with the no-argument constructor, so posted callbacks run on the looper of the thread
     * that initializes this class. Listener callbacks and dialog updates rely on that being the
     * main thread.
     */
    private static Handler handler = new Handler() { //配和handler创建是为了使用MainLooper保证程序在子线程中也可以调用UI组件
    };

    /**
     * For each download, only one of these two methods is posted, through the Handler.
     */
    public interface DownLoadListener {
        void onSucess(File file);

        void onFaild(Exception e);
    }

    /**
     * 下载文件
     *
     * @param url                     下载连接
     * @param outDir                  输出目录
     * @param context
     * @param downLoadListener        下载监听
     * @param downloadProgressListener 下载进度监听
     * @return
     */
    public static Call down(@NonNull final String url, @NonNull final File outDir, @NonNull final Context context, @NonNull final DownLoadListener downLoadListener, DownloadProgressInterceptor.DownloadProgressListener downloadProgressListener) {
        // Every call creates a new client and a new 100 MiB (104,857,600 byte) response cache in
        // the shared download cache directory.
        Cache cache = new Cache(DirConfig.DIR_DOWNLOAD_CACHE, 100 * 1024 * 1024);
        // The 10-minute read and write timeouts leave room for large files, and the interceptor
        // reports bytes read to the progress listener.
        Call call = new OkHttpClient
                .Builder().cache(cache)
                .connectTimeout(2, TimeUnit.MINUTES)
                .readTimeout(10, TimeUnit.MINUTES)
                .writeTimeout(10, TimeUnit.MINUTES)
                .addInterceptor(new DownloadProgressInterceptor(downloadProgressListener))//添加下载拦截器
                .build()
                .newCall(new Request.Builder().url(url).get().build());
        // The callback runs on an OkHttp worker thread, so every listener call is posted to the
        // Handler instead of being made directly.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call requestCall, IOException e) {
                final Exception error = e;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downLoadListener != null) {
                            downLoadListener.onFaild(error);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // contentLength is -1 when the server sends no length; a file's length is
                        // never -1, so in that case the body is always written.
                        long contentLength = response.body().contentLength();
                        if (!outDir.exists()) {
                            outDir.mkdirs();
                        }
                        final File file;
                        try {
                            // A name that cannot be decoded, or that resolves outside outDir, ends
                            // the download through onFaild and writes nothing.
                            file = resolveTarget(outDir, url);
                        } catch (final IOException resolveError) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (downLoadListener != null) {
                                        downLoadListener.onFaild(resolveError);
                                    }
                                }
                            });
                            return;
                        }
                        if (file.exists()) {
                            // An existing file with the same byte length is treated as already
                            // downloaded and returned without reading the body.
                            if (contentLength == file.length()) {//判断大小是否相等，相等则回调，不走下载流程
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (downLoadListener != null) {
                                            downLoadListener.onSucess(file);
                                        }
                                    }
                                });
                                return;
                            } else {
                                file.createNewFile();
                            }
                        }
                        // The sink replaces the file's contents with the full body. Closing it in
                        // finally releases the file even when the copy throws, and that exception
                        // reaches the outer catch.
                        BufferedSink bufferedSink = Okio.buffer(Okio.sink(file));
                        try {
                            bufferedSink.writeAll(response.body().source());
                        } finally {
                            bufferedSink.close();
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (downLoadListener != null) {
                                    downLoadListener.onSucess(file);
                                }
                            }
                        });
                    } else {
                        // A non-2xx response is reported as an IOException carrying the status
                        // code, for example 404.
                        final int code = response.code();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                downLoadListener.onFaild(new IOException("请求失败：" + code));
                            }
                        });
                    }
                } catch (final Exception e) {
                    MobclickAgent.reportError(context, e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downLoadListener != null) {
                                downLoadListener.onFaild(e);
                            }
                        }
                    });
                } finally {
                    // Closing the response in finally releases the connection on every path,
                    // including the early returns.
                    response.close();
                }
            }
        });
        return call;
    }

    private static File resolveTarget(File outDir, String url) throws IOException {
        String path = url.split("[?#]")[0];
        String name = URLDecoder.decode(path.substring(path.lastIndexOf("/") + 1), "UTF-8");
        File file = new File(outDir, name);
        String base = outDir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("无效的文件名：" + name);
        }
        return file;
    }


    /**
     * 文件下载
     * @param context
     * @param url
     */
    public static void downloadFile(final Context context, final String url, final ProgressDialogView progressDialogView) {
        // This outer catch only covers failures while the request is being started; later errors
        // arrive through onFaild.
        try {
            if (progressDialogView != null) {
                progressDialogView.showDialog();
            }
            //下载文件
            DownLoadUtils.down(url, DirConfig.DIR_DOWNLOAD, context, new DownLoadUtils.DownLoadListener() {
                @Override
                public void onSucess(final File file) {
                    if (progressDialogView != null) {
                        progressDialogView.dismiss(); //关闭进度条
                    }
                    try {
                        //通过后辍名判断文件类型
                        Uri uri;
                        // From API level N, plain file URIs cannot be handed to other apps. A
                        // content URI is therefore taken from the FileProvider whose authority is
                        // the package name plus .fileprovider, and that provider must be declared
                        // in the manifest.
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                            uri = FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".fileprovider", file);
                        }else {
                            uri = Uri.fromFile(file);
                        }
                        Intent intent = new Intent();
                        // The extension comes from the original URL, not the saved file, and is
                        // lowercased before the MIME lookup; an unknown extension leaves the type
                        // null.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                        extension = extension.toLowerCase();
                        String type = null;
                        if (extension != null) {
                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                            type = mime.getMimeTypeFromExtension(extension);
                        }
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, type);
                        intent.putExtra(Intent.EXTRA_TEXT, file.getName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Grants the receiving app read access to the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // ceb files are not opened; a toast asks the user to view them on a
                        // computer instead.
                        if (extension.equals("ceb")) {
                            Toast.makeText(context, "请在电脑端浏览此文件!", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (ApkUtils.isAppInstalled(context, "com.ebensz.office") && (extension.equals("doc") || extension.equals("xls") || extension.equals("ppt"))) {
                            List<ResolveInfo> info = context.getPackageManager().queryIntentActivities(intent, 0);
                            if (!info.isEmpty()) {
                                for (ResolveInfo resolveInfo : info) {
                                    if (resolveInfo.activityInfo.packageName.toLowerCase().contains("com.ebensz.office") || resolveInfo.activityInfo.name.toLowerCase().contains("com.ebensz.office")) {
                                        intent.setPackage(resolveInfo.activityInfo.packageName);
                                        break;
                                    }
                                }
                            }
                        } else if (extension.equals("docx") || extension.equals("xlsx") || extension.equals("pptx") || extension.equals("doc") || extension.equals("xls") || extension.equals("ppt")) {
                            List<ResolveInfo> info = context.getPackageManager().queryIntentActivities(intent, 0);
                            if (!info.isEmpty()) {
                                for (ResolveInfo resolveInfo : info) {
                                    if (resolveInfo.activityInfo.packageName.toLowerCase().contains("cn.wps") || resolveInfo.activityInfo.name.toLowerCase().contains("cn.wps")) {
                                        intent.setPackage(resolveInfo.activityInfo.packageName);
                                        try {
                                            //关闭广播检测
                                            Class.forName("dorsaza.com.wpslibrary.receiver.WPSBroadCastReciver");
                                            intent.putExtra("SendCloseBroad", true);
                                            break;
                                        } catch (Exception e) {
                                            break;
                                        }
                                    }
                                }
                            }
                        } else if (extension.equals("apk")) { //安装apk文件
                            // Below N, the explicit package-archive MIME type routes the file to
                            // the installer. From N on, the action becomes ACTION_INSTALL_PACKAGE,
                            // with the content URI and type already set.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            } else {
                                intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                            }
                        }
                        //开启对应的文件打开程序
                        Intent chooseIntent = Intent.createChooser(intent, file.getName());
                        context.startActivity(chooseIntent);
                    } catch (Exception e) {
                        // Any failure while opening the file, such as no app handling the type, is
                        // shown as a toast and reported.
                        Toast.makeText(context, "不能打开文件：" + file.getName() + "\noffice文档请安装wps", Toast.LENGTH_SHORT).show();
                        MobclickAgent.reportError(context, e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFaild(Exception e) {
                    if (progressDialogView != null) {
                        progressDialogView.dismiss(); //关闭进度条
                    }
                    Toast.makeText(context, "下载失败，请联系管理员", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    MobclickAgent.reportError(context, e);
                }
            }, new DownloadProgressInterceptor.DownloadProgressListener() {
                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    if (progressDialogView != null) {
                        // The percentage is bytesRead over contentLength, scaled to 0–100 and
                        // truncated; for example, 512 of 2048 bytes shows 25%.
                        progressDialogView.setMessage("正在下载：" + (int) ((((double) bytesRead) / ((double) contentLength)) * 100) + "%");
                    }
                }
            });
        } catch (Exception e) {
            if (progressDialogView != null) {
                progressDialogView.dismiss(); //关闭进度条
            }
            MobclickAgent.reportError(context, e);
            e.printStackTrace();
        }
    }

}
