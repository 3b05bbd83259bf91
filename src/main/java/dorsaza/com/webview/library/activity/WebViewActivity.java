/*
 * Hosts a full-screen WebView that loads a configured URL and connects the page to native
 * features: JavaScript interfaces, file and camera pickers, downloads, an app update check and
 * back-key handling. Startup runs from onCreate, which picks the permission list from intent
 * extras or a WebViewConfig, to methodRequiresPermission, which calls doThings only when every
 * permission is held. doThings then reads the remaining settings, builds the WebView and loads the
 * URL. File uploads take two steps: ChromeClient stores the page's ValueCallback in one of three
 * fields and opens a picker, and onActivityResult later hands the chosen Uris, or null, to the
 * first field that is set and clears it. Native code sends script into the page through sendJs.
 */
package dorsaza.com.webview.library.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ths.sso.THSAuthListener;
import cn.com.ths.sso.THSSsoHandler;
import cn.com.ths.sso.UserInfo;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.dorsaza.hikvision.js.HikVisionJs;
import com.dorsaza.inkapi.js.InkApiJs;
import com.dorsaza.rfid.js.RFIDUtils;
import com.dorsaza.scanner.js.ScannerJs;
import com.dorsaza.thssso.js.THSsoJs;
import com.dorsaza.update.Interface.LcChuangUpdateListener;
import com.dorsaza.update.UpdateManager;
import com.dorsaza.update.bean.Updateresponse;
import com.dorsaza.webview.jpush.JpushJs;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dorsaza.com.webview.library.R;
import dorsaza.com.webview.library.filepicker.FileTypeUtils;
import dorsaza.com.webview.library.filepicker.NFilePickerActivity;
import dorsaza.com.webview.library.js.AndroidJs;
import dorsaza.com.webview.library.pojo.WebViewConfig;
import dorsaza.com.webview.library.utils.AndroidBug5497Workaround;
import com.dorsaza.zhangjiakoussp.tools.DirConfig;
import dorsaza.com.webview.library.utils.DirUtils;
import dorsaza.com.webview.library.utils.DownLoadUtils;
import com.dorsaza.zhangjiakoussp.tools.ImageUtil;
import dorsaza.com.webview.library.utils.okhttp.DownloadProgressInterceptor;
import com.dorsaza.zhangjiakoussp.widget.ProgressDialogView;
import dorsaza.com.wpslibrary.receiver.WPSBroadCastReciver;
import dorsaza.com.wpslibrary.receiver.WPSListener;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class WebViewActivity extends Activity implements EasyPermissions.PermissionCallbacks {
    private static final int REQUEST_CODE = 1;
    /**
     * Request code for NFilePickerActivity; onActivityResult sends its result to whichever upload
     * callback is pending.
     */
    private static final int FILE_CODE = 11;
    /**
     * Request code for the camera capture started from openFileChooser; the captured file goes
     * through compression before it is handed to the page.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 12;
    private static final int Permissions = 1;
    private static final int PIC_CODE = 13;
    /**
     * Back-navigation script: it calls the page's own goBack function when the page defines one,
     * otherwise it steps back in browser history.
     */
    private final static String JS_GOBACK = "javascript:if(typeof(goBack)==\"function\"){goBack();}else{history.back();}";
    private final static String JS_ShowTypewriting = "ShowTypewriting()";
    private final static String JS_HideTypewriting = "HideTypewriting()";
    /**
     * Static, so a URL loaded by one instance is still there for the next; doThings keeps it when
     * the intent carries no non-empty url extra.
     */
    private static String url;
    private static String createDate;
    /**
     * At most one of these three callbacks is expected to be pending; the result, cancel and
     * dialog-cancel paths check mFilePathCallback, then mFilePathCallbackStr, then mUploadMessage,
     * and answer only the first one that is set.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    private ValueCallback<String[]> mFilePathCallbackStr;
    private String mCameraFilePath = null;
    private WebView webView;
    private Handler handler = new Handler();
    private Button back;
    private ProgressBar pb;
    private Button addPhoto;
    private Button addFile;
    private boolean showProgress;
    private boolean hideSystemBar;
    /**
     * Target file for a camera capture; compression replaces it with the new copy, and it is reset
     * to null after the result is delivered.
     */
    private File cameraSaveFile;
    private ProgressDialogView progressDialogView;
    private boolean isExtra;
    private boolean isZoom;
    private WebViewConfig webViewConfig;
    private boolean isOnlyPic = false;
    private boolean chooseShowCamera;
    private String dateStr;
    private LayoutInflater inflater;
    /**
     * Held as Object and cast to BroadcastReceiver in onDestroy; it stays null when the receiver
     * was not registered in doThings.
     */
    private Object wpsBroadCastReciver;
    public static final int REQUEST_CODE_QR_SCAN = 136;
    public static final int REQUEST_CODE_SCANNER = 137;
    private static final Pattern UPLOAD_LIMIT_PATTERN = Pattern.compile("(?<=limit\\/)\\d+");
    /**
     * Used when no limit was parsed (limit is -1); doThings overwrites it from
     * webViewConfig.choosePicLimit, and because it is static the value carries over to later
     * instances.
     */
    private static int DEFAULT_PIC_LIMIT = 9;
    /**
     * Default permission set; onCreate replaces it only with a non-empty array from the intent or
     * the config.
     */
    private static String[] perms = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CAMERA
    };

    /**
     * The no-title feature is requested here because it must come before setContentView, which
     * runs later in doThings. Resetting the configuration to defaults also sets fontScale back to
     * 1, so the system font-size setting does not scale the layouts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置没有标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        System.out.println("url==" + url);
        Resources resources = this.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        // A WebViewConfig extra takes priority. Its perms replace the intent's array even when
        // they are null, and a null value then falls through to the defaults below.
        String[] perms = getIntent().getStringArrayExtra("perms");
        Serializable config = getIntent().getSerializableExtra("config");
        if (config != null) {
            webViewConfig = (WebViewConfig) config;
            perms = webViewConfig.perms;
        }

        // A null or empty array keeps the four default permissions.
        if (perms != null && perms.length > 0) this.perms = perms;

        // No layout is set and no page is loaded until permissions are granted; on denial doThings
        // is not reached from here.
        methodRequiresPermission();
    }

    protected void doThings() {
        DirConfig.initDirConfig(this);
        setContentView(R.layout.activity_main);
        String intentUrl = getIntent().getStringExtra("url");
        url = TextUtils.isEmpty(intentUrl) ? url : intentUrl;
        showProgress = getIntent().getBooleanExtra("showProgress", false);
        hideSystemBar = getIntent().getBooleanExtra("hideSystemBar", false);
        isExtra = getIntent().getBooleanExtra("isExtra", false);
        isZoom = getIntent().getBooleanExtra("isZoom", false);

        if (webViewConfig != null) {
            url = webViewConfig.url;
            showProgress = webViewConfig.showProgress;
            hideSystemBar = webViewConfig.hideSystemBar;
            isExtra = webViewConfig.isExtra;
            isZoom = webViewConfig.isZoom;
            chooseShowCamera = webViewConfig.chooseShowCamera;
            isOnlyPic = webViewConfig.isOnlyPic;
            DEFAULT_PIC_LIMIT = webViewConfig.choosePicLimit;
        }

        if (hideSystemBar) hideSystemNavigationBar();

        // One dialog instance is shared by page loads, AndroidJs, file downloads and the update
        // flow.
        progressDialogView = new ProgressDialogView(this, "正在请求，请稍后...");

        // The update check starts before the WebView is set up; its listener dismisses the shared
        // progress dialog whatever the result.
        update();

        pb = findViewById(R.id.pb);
        pb.setMax(100);

        // When showProgress is true the dialog in MyWebViewClient shows loading progress, so the
        // bar is hidden; when it is false, ChromeClient drives the bar.
        if (showProgress) pb.setVisibility(View.GONE);
        webView = findViewById(R.id.webview);
        // Posted to the handler so it runs after doThings returns; it then sets the WebView height
        // to the display height from getNoHasVirtualKey.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                layoutParams.height = getNoHasVirtualKey();
                webView.setLayoutParams(layoutParams);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setLightTouchEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Keeps page text at 100% no matter what text size the system uses.
        settings.setTextZoom(100);
        webView.getSettings().setBuiltInZoomControls(isZoom);
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new MyWebViewClient());
        // "androidjs" is the global name the page uses to reach AndroidJs.
        webView.addJavascriptInterface(new AndroidJs(this, webView, progressDialogView), "androidjs");

        // 是否添加RFID功能
        try {
            Class.forName("com.dorsaza.rfid.js.RFIDUtils");
            webView.addJavascriptInterface(new RFIDUtils(webView), "rfid");
        } catch (Exception e) {
        }
        // 是否添加海康威视功能
        try {
            Class.forName("com.dorsaza.hikvision.js.HikVisionJs");
            webView.addJavascriptInterface(new HikVisionJs(webView), "hikivision");
        } catch (Exception e) {

        }
        // 是否添加单点登录
        try {
            // "thssso" is added later from the authorization callbacks. Interfaces added after
            // loadUrl become visible to script only from the next page load.
            Class.forName("com.dorsaza.thssso.js.THSsoJs");
            authThssso();
        } catch (Exception e) {
        }
        // 是否添加扫描功能
        try {
            Class.forName("com.dorsaza.scanner.js.ScannerJs");
            webView.addJavascriptInterface(new ScannerJs(this, webView), "scanner");
        } catch (Exception e) {
        }
        // 是否添加InkApi接口
        try {
            Class.forName("com.dorsaza.inkapi.js.InkApiJs");
            webView.addJavascriptInterface(new InkApiJs(this, webView), "InkApi");
        } catch (Exception e) {
        }
        // 是否添加极光推送接口
        try {
            Class.forName("com.dorsaza.webview.jpush.JpushJs");
            webView.addJavascriptInterface(new JpushJs(webView), "Jpush");
        } catch (Exception e) {
        }

        //wps广播
        try {
            // Listens for the "cn.wps.moffice.file.close" broadcast; only wpsClose acts, calling
            // the page's closeWPS() through sendJs.
            Class.forName("dorsaza.com.wpslibrary.receiver.WPSBroadCastReciver");
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.wps.moffice.file.close");
            WPSBroadCastReciver reciver = new WPSBroadCastReciver();
            reciver.setOnWPSListener(new WPSListener() {
                @Override
                public void wpsHome(Intent data) {

                }

                @Override
                public void wpsBack(Intent data) {
                }

                // 文档关闭时通知页面
                @Override
                public void wpsClose(Intent data) {
                    sendJs(webView, "closeWPS()");
                }

                @Override
                public void wpsSave(Intent data) {
                }
            });
            wpsBroadCastReciver = reciver;
            registerReceiver(reciver, filter);
        } catch (Exception e) {
        }

        // Enables remote debugging for every WebView in the process on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Only the URL is passed on; user agent, content disposition, MIME type and length are
        // ignored.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                DownLoadUtils.downloadFile(WebViewActivity.this, url, progressDialogView);
            }
        });

        webView.loadUrl(url);
        AndroidBug5497Workaround.assistActivity(this, webView, null);
    }

    /**
     * Picks how a followed link is handled. The extension is looked up lower-cased in
     * FileTypeUtils, and image types open ShowImageActivity. An extension of exactly "txt" is
     * downloaded; the compare is case-sensitive, so "TXT" is loaded like any other link.
     * Everything else loads in this WebView. Every path returns true, so the WebView never
     * performs the navigation itself.
     */
    private boolean loadURL(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (!TextUtils.isEmpty(extension)) {
            if (FileTypeUtils.fileTypeExtensions.get(extension.toLowerCase()) == FileTypeUtils.FileType.IMAGE) {
                Intent intent = new Intent(this, ShowImageActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            } else if (TextUtils.equals("txt", extension)) {
                DownLoadUtils.downloadFile(this, url, progressDialogView);
                return true;
            }
        }
        webView.loadUrl(url);
        return true;
    }

    /**
     * tel: links are swallowed and nothing opens. Links with the "rhmo" scheme go to an app
     * chooser. Each literal "preview:$" is removed, and the rest goes through loadURL. The request
     * overload tests the exact scheme before stripping; the String overload strips first and then
     * tests the prefix.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String uri = request.getUrl().toString();
                if (uri.startsWith("tel:")) {
                    return true;
                }
                if (request.getUrl().getScheme().equals("rhmo")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(uri));
                    startActivity(Intent.createChooser(intent, "请选择浏览器"));
                    return true;
                }
                String replaceUri = uri.replaceAll("preview:\\$", "");
                return loadURL(replaceUri);
            }
            // Below Lollipop this overload gives the navigation back to the WebView.
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String uri) {
            // "\\$" escapes the dollar sign, so the regex removes every literal "preview:$"
            // anywhere in the URL.
            String replaceUri = uri.replaceAll("preview:\\$", "");
            if (replaceUri.startsWith("tel:")) {
                return true;
            } else if (replaceUri.startsWith("rhmo")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(replaceUri));
                startActivity(Intent.createChooser(intent, "请选择浏览器"));
                return true;
            }
            return loadURL(replaceUri);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The message is reset on each page start because download and update progress rewrite
            // it on the same shared dialog.
            if (progressDialogView != null && showProgress) {
                progressDialogView.setMessage("正在请求，请稍候...");
                progressDialogView.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressDialogView != null && progressDialogView.isShowing() && showProgress) {
                progressDialogView.dismiss();
            }
        }
    }

    /**
     * Restores and saves the WebView's back/forward state across recreation. webView is still null
     * when permissions were never granted, hence the checks.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (webView != null) webView.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) webView.saveState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Auto-popup is turned off so this activity shows its own dialog. Only status 1 opens
     * showUpdate, and the progress dialog is dismissed for every status.
     */
    private void update() {
        UpdateManager.setUpdateAutoPopup(false);
        UpdateManager.setUpdateListener(new LcChuangUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, Updateresponse updateresponse) {
                if (updateStatus == 1) {
                    showUpdate(updateresponse);
                }
                progressDialogView.dismiss();
            }
        });
        UpdateManager.update(this);
    }

    /**
     * The dialog cannot be cancelled by back or outside touch; only its two buttons close it. A
     * no-argument ColorDrawable has colour 0, so the window background is transparent and only the
     * inflated layout shows.
     */
    private void showUpdate(final Updateresponse updateresponse) {
        ViewGroup viewGroup = (ViewGroup) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dorsaza_update, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(viewGroup).setCancelable(false).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.show();
        TextView content = viewGroup.findViewById(R.id.dorsaza_update_content);
        content.setText("新版本：" + updateresponse.new_version + "\n更新内容：\n" + updateresponse.update_log);
        viewGroup.findViewById(R.id.dorsaza_update_id_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downLoadUpdate(updateresponse.apk_url);
                alertDialog.dismiss();
                alertDialog.cancel();
            }
        });
        viewGroup.findViewById(R.id.dorsaza_update_id_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                alertDialog.cancel();
            }
        });
    }

    /**
     * Downloads the APK into DirConfig.DIR_DOWNLOAD with progress shown on the shared dialog, then
     * starts the package installer. Errors are reported to MobclickAgent and shown as a toast.
     */
    private void downLoadUpdate(String apkUrl) {
        progressDialogView.showDialog();
        DownLoadUtils.down(apkUrl, DirConfig.DIR_DOWNLOAD, this, new DownLoadUtils.DownLoadListener() {
            @Override
            public void onSucess(File file) {
                progressDialogView.dismiss();
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri uri = FileProvider.getUriForFile(WebViewActivity.this, getApplicationInfo().packageName + ".fileprovider", file);
                        Intent intentL = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                        intentL.setData(uri);
                        intentL.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intentL);
                    } else {
                        Uri uri = Uri.fromFile(file);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    /**
                     * 捕获异常崩溃信息
                     */
                    MobclickAgent.reportError(WebViewActivity.this, e);
                    Toast.makeText(WebViewActivity.this, "安装失败，请联系管理员", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild(Exception e) {
                progressDialogView.dismiss();
                /**
                 * 捕获异常崩溃信息
                 */
                MobclickAgent.reportError(WebViewActivity.this, e);
                Toast.makeText(WebViewActivity.this, "下载失败，请联系管理员", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }, new DownloadProgressInterceptor.DownloadProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // Example: 512000 of 2048000 bytes gives 25.0, shown as "正在下载：25%". With
                // contentLength 0 the quotient is infinite or NaN, and the int cast turns it into
                // 2147483647 or 0.
                double percent = (bytesRead / (double) contentLength) * 100;
                progressDialogView.setMessage("正在下载：" + (int) percent + "%");
            }
        });
    }


    /**
     * With chooseShowCamera, asks first whether to take a photo or pick a file. Cancelling answers
     * the pending callback with null so the page's file input can be used again. Without
     * chooseShowCamera, it goes straight to showFileChooser.
     */
    private void openFileChooser(final boolean isMultiple, final int limit) {
        if (chooseShowCamera) {
            new android.app.AlertDialog.Builder(this)
                    .setSingleChoiceItems(new String[]{"拍照", "选择"}, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {
                                case 0:
                                    //调用相机拍照
                                    if (Environment.getExternalStorageState().equals(
                                            Environment.MEDIA_MOUNTED))
                                    {
                                        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        cameraSaveFile = savePhoto();
                                        Uri uri = FileProvider.getUriForFile(WebViewActivity.this, getApplicationInfo().packageName + ".fileprovider", cameraSaveFile);
                                        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                        // Grants write access on the content Uri to every activity
                                        // that can handle the capture intent, so whichever camera
                                        // app runs can write the photo into cameraSaveFile.
                                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intentCamera, PackageManager.MATCH_DEFAULT_ONLY);
                                        for (ResolveInfo resolveInfo : resInfoList) {
                                            String packageName = resolveInfo.activityInfo.packageName;
                                            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        }
                                        startActivityForResult(intentCamera, REQUEST_CODE_TAKE_PICTURE);
                                    }
                                    break;
                                case 1:
                                    showFileChooser(isMultiple, limit);
                                    break;
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (mFilePathCallback != null) {
                                mFilePathCallback.onReceiveValue(null);
                                mFilePathCallback = null;
                            } else if (mFilePathCallbackStr != null) {
                                mFilePathCallbackStr.onReceiveValue(null);
                                mFilePathCallbackStr = null;
                            } else if (mUploadMessage != null) {
                                mUploadMessage.onReceiveValue(null);
                                mUploadMessage = null;
                            }
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            showFileChooser(isMultiple, limit);
        }
    }

    /**
     * With isOnlyPic, ImagePicker is used and isMultiple is ignored. A limit of -1 becomes
     * DEFAULT_PIC_LIMIT, so with no "limit/" tag and the default of 9, up to 9 images can be
     * chosen. Otherwise NFilePickerActivity opens in file mode at the external storage root with
     * folder creation off.
     */
    private void showFileChooser(boolean isMultiple, int limit) {
        if (isOnlyPic) {
            ImagePicker.create(this)
                    .limit(limit == -1 ? DEFAULT_PIC_LIMIT : limit)
                    .start();
        } else {
            Intent intent = new Intent(this, NFilePickerActivity.class);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMultiple);
            intent.putExtra(com.nononsenseapps.filepicker.FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, false);
            intent.putExtra(com.nononsenseapps.filepicker.FilePickerActivity.EXTRA_MODE, com.nononsenseapps.filepicker.FilePickerActivity.MODE_FILE);
            intent.putExtra(com.nononsenseapps.filepicker.FilePickerActivity.EXTRA_START_PATH, Environment.getExternalStorageDirectory().getAbsolutePath());
            startActivityForResult(intent, FILE_CODE);
        }
    }

    /**
     * Creates a new timestamped target with savePhoto, passes the original capture path, target
     * path and target folder to ImageUtil.getimage, and recycles the returned Bitmap. It then
     * deletes the original, so cameraSaveFile points at the new file for the Uri built next.
     */
    private void compression() {
        File save = savePhoto();
        Bitmap bitmap = ImageUtil.getimage(cameraSaveFile.getPath(), save.getPath(), save.getParent());
        if (bitmap != null) {
            bitmap.recycle();
        }
        cameraSaveFile.delete();
        cameraSaveFile = save;
    }

    /**
     * Scanner results are run as page script. QR-scan results are ignored. Successful camera,
     * file-picker and ImagePicker (553) results are converted for the pending upload callback;
     * cancellations answer it with null; any other request goes to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 553 为 ImagePicker 的请求码
        if (requestCode == REQUEST_CODE_SCANNER && resultCode == RESULT_OK) {
            String value = data.getStringExtra("data");
            if (!TextUtils.isEmpty(value))
                sendJs(webView, value);
        } else if (requestCode == REQUEST_CODE_QR_SCAN) {

        } else if ((requestCode == REQUEST_CODE_TAKE_PICTURE || requestCode == FILE_CODE || requestCode == 553) && resultCode == RESULT_OK) {
            if (null != mFilePathCallback) {
                Uri[] uris = null;
                // A successful camera result with no cameraSaveFile answers with null instead of a
                // Uri.
                if (requestCode == REQUEST_CODE_TAKE_PICTURE && cameraSaveFile != null) {
                    compression();
                    Uri uri = FileProvider.getUriForFile(this, getApplicationInfo().packageName + ".fileprovider", cameraSaveFile);
                    uris = new Uri[]{uri};
                } else if (requestCode == REQUEST_CODE_TAKE_PICTURE && cameraSaveFile == null) {
                    uris = null;
                } else if (requestCode != 553) {
                    // NFilePickerActivity returns a single Uri in getData, or, for a multiple
                    // pick, a list of path strings in EXTRA_PATHS; each string is parsed into a
                    // Uri.
                    if (data.getData() == null) {
                        List<String> paths = data.getExtras().getStringArrayList(com.nononsenseapps.filepicker.FilePickerActivity.EXTRA_PATHS);
                        List<Uri> uriList = new ArrayList<>();
                        for (String path : paths) {
                            uriList.add(Uri.parse(path));
                        }
                        uris = uriList.toArray(new Uri[uriList.size()]);
                    } else {
                        uris = new Uri[]{data.getData()};
                    }
                } else {
                    // ImagePicker gives file paths, which are turned into FileProvider content
                    // Uris so the WebView can read them.
                    if (data != null) {
                        List<Image> images = ImagePicker.getImages(data);
                        List<Uri> uriList = new ArrayList<>();
                        for (Image image : images) {
                            File file = new File(image.getPath());
                            uriList.add(FileProvider.getUriForFile(this, getApplicationInfo().packageName + ".fileprovider", file));
                        }
                        uris = uriList.toArray(new Uri[uriList.size()]);
                    }
                }

                // Each callback is answered exactly once and then cleared, along with
                // cameraSaveFile, so a later result cannot reach a stale callback or photo.
                mFilePathCallback.onReceiveValue(uris);
                mFilePathCallback = null;
                cameraSaveFile = null;
            } else if (null != mFilePathCallbackStr) {
                String[] strings = null;
                if (requestCode == REQUEST_CODE_TAKE_PICTURE && cameraSaveFile != null) {
                    compression();
                    Uri uri = FileProvider.getUriForFile(this, getApplicationInfo().packageName + ".fileprovider", cameraSaveFile);
                    strings = new String[]{uri.getPath()};
                } else if (requestCode == REQUEST_CODE_TAKE_PICTURE && cameraSaveFile == null) {
                    strings = null;
                } else {
                    // The String[] callback receives only the path part of the Uri.
                    strings = new String[]{data.getData().getPath()};
                }
                mFilePathCallbackStr.onReceiveValue(strings);
                mFilePathCallbackStr = null;
                cameraSaveFile = null;
            } else if (null != mUploadMessage) {
                if (requestCode == REQUEST_CODE_TAKE_PICTURE && cameraSaveFile != null) {
                    compression();
                    Uri uri = FileProvider.getUriForFile(this, getApplicationInfo().packageName + ".fileprovider", cameraSaveFile);
                    mUploadMessage.onReceiveValue(uri);
                } else if (requestCode == REQUEST_CODE_TAKE_PICTURE && cameraSaveFile == null) {
                    mUploadMessage.onReceiveValue(null);
                } else if (requestCode == 553) {
                    List<Image> images = ImagePicker.getImages(data);
                    // This callback takes one Uri, so only the first chosen image is sent; an
                    // empty selection sends null.
                    mUploadMessage.onReceiveValue(images.isEmpty() ? null : FileProvider.getUriForFile(this, getApplicationInfo().packageName + ".fileprovider", new File(images.get(0).getPath())));
                } else {
                    mUploadMessage.onReceiveValue(data.getData());
                }
                mUploadMessage = null;
                cameraSaveFile = null;
            }
        } else if ((requestCode == REQUEST_CODE_TAKE_PICTURE || requestCode == FILE_CODE || requestCode == 553) && resultCode == RESULT_CANCELED) {
            if (null != mFilePathCallback) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            } else if (null != mFilePathCallbackStr) {
                mFilePathCallbackStr.onReceiveValue(null);
                mFilePathCallbackStr = null;
            } else if (null != mUploadMessage) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * The name is "MT", a 17-digit timestamp down to milliseconds, and ".jpg", in an images folder
     * under DirUtils.getSDPath. The folder is created if missing. Two calls within the same
     * millisecond return the same file.
     */
    public File savePhoto() {
        String path = DirUtils.getSDPath(this) + "/images";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        StringBuilder fileNameBuilder = new StringBuilder("MT");
        String dateStr = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        fileNameBuilder.append(dateStr);
        fileNameBuilder.append(".jpg");
        return new File(dir, fileNameBuilder.toString());
    }

    /**
     * Drives the progress bar only when showProgress is false, hiding it at 100 and showing it for
     * any lower value.
     */
    public class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (!showProgress) {
                pb.setProgress(newProgress);
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                } else {
                    pb.setVisibility(View.VISIBLE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // A callback still pending from an earlier chooser is answered with null before it is
            // replaced, because the WebView expects every callback to be answered.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            int limit = -1;
            // Scans every accept type, and the last one carrying a limit wins. Since \d+ matches
            // only digits, parseInt fails only on overflow; "limit/99999999999" leaves limit at
            // -1.
            for (String item : acceptTypes) {
                Matcher matcher = UPLOAD_LIMIT_PATTERN.matcher(item);
                if (matcher.find()) {
                    String group = matcher.group(0);
                    try {
                        limit = Integer.parseInt(group);
                    } catch (Exception e) {
                    }
                }
            }
            // This path always allows multiple selection, whatever mode the page requested.
            WebViewActivity.this.openFileChooser(true, limit);
            return true;
        }

        /**
         * These openFileChooser overloads override nothing. Older WebView versions find them on
         * the client by signature, and all of them end up here.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            Matcher matcher = UPLOAD_LIMIT_PATTERN.matcher(acceptType);
            int limit = -1;
            if (matcher.find()) {
                String group = matcher.group(0);
                try {
                    limit = Integer.parseInt(group);
                } catch (Exception e) {
                }
            }
            WebViewActivity.this.openFileChooser(false, limit);
            // Safe to assign after opening the picker because every picker result arrives later
            // through onActivityResult.
            mUploadMessage = uploadMsg;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                    String capture) {
            openFileChooser(uploadMsg, acceptType);
        }
    }


    /**
     * With isExtra, keys get default Activity handling. Otherwise back on a page whose last path
     * segment starts with "index" or "login" (any case), or with no history, asks to exit; for
     * example ".../app/Index.html" asks to exit. Any other page runs JS_GOBACK so the page can
     * handle back itself.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isExtra) {
            return super.onKeyDown(keyCode, event);
        }
        if (null != webView) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                String url = webView.getUrl();
                Uri uri = Uri.parse(url);
                String lastPathSegment = uri.getLastPathSegment();
                if (lastPathSegment != null && (lastPathSegment.toLowerCase().startsWith("index") || lastPathSegment.toLowerCase().startsWith("login"))) {
                    exit();
                } else if (!webView.canGoBack()) {
                    exit();
                } else {
                    webView.loadUrl(JS_GOBACK);
                }
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When every permission is already held, doThings runs directly. Otherwise EasyPermissions
     * asks for them, and because of the annotation this method runs again once the request
     * succeeds.
     */
    @AfterPermissionGranted(Permissions)
    private void methodRequiresPermission() {
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Have permission, do the thing!
            doThings();
        } else {
            // Request permissions
            EasyPermissions.requestPermissions(this, "请赋予APP相关权限", Permissions, perms);
        }
    }


    /**
     * Left empty because the annotated methodRequiresPermission already handles a full grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * If any permission is permanently denied, the user is sent to the system settings. Otherwise
     * only the denied permissions are requested again, so the prompt repeats until they are
     * granted.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("监测到权限没有启用")
                    .setRationale("请手动打开权限，否则程序将无法正常运行\n点击确认按钮后，点击权限标签，手动打开所有权限")
                    .build()
                    .show();
        } else {
            EasyPermissions.requestPermissions(this, "请赋予APP相关权限", Permissions,
                    perms.toArray(new String[perms.size()]));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Confirming starts ExitActivity with FLAG_ACTIVITY_CLEAR_TOP and an "EXIT" extra set to true,
     * then finishes this activity; cancelling only closes the dialog.
     */
    protected void exit() {
        new android.app.AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否退出：" + getString(R.string.app_name))
                .setIcon(getApplicationInfo().icon)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(webView.getContext(), ExitActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("EXIT", true);
                        webView.getContext().startActivity(intent);
                        finish();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Below KitKat only the navigation bar is hidden. From KitKat the immersive flags hide both
     * bars and lay the content out under them.
     */
    private void hideSystemNavigationBar() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Display.getHeight gives the application display height, which can leave out system areas
     * such as the navigation bar, unlike the real metrics read in getHasVirtualKey.
     */
    public int getNoHasVirtualKey() {
        return getWindowManager().getDefaultDisplay().getHeight();//获取分辩率高度
    }

    /**
     * Calls Display.getRealMetrics through reflection and returns the full physical height in
     * pixels, or 0 if the call fails.
     */
    private int getHasVirtualKey() {
        int dpi = 0;
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            dpi = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    /**
     * The MobclickAgent onResume and onPause calls are paired so the analytics library can time
     * each visible session.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Every outcome adds the "thssso" interface on the UI thread: success passes the user info and
     * failure or cancel pass null. Any exception from creating or starting the handler is only
     * printed.
     */
    private void authThssso() {
        try {
            THSSsoHandler mSso = new THSSsoHandler(this);
            mSso.anthorize(new THSAuthListener() {
                @Override
                public void onSuccess(final UserInfo userInfoTmp) {
                /* Success */
                    WebViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.addJavascriptInterface(new THSsoJs(userInfoTmp), "thssso");
                        }
                    });
                }

                @Override
                public void onFailure(int code, String message) {
                /* Failure */
                    WebViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.addJavascriptInterface(new THSsoJs(null), "thssso");
                        }
                    });
                }

                @Override
                public void onCancel() {
                /* Cancel */
                    WebViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.addJavascriptInterface(new THSsoJs(null), "thssso");
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A single static builder shared by sendJs, which empties it after each call.
     */
    private static final StringBuilder stringBuilder = new StringBuilder();

    /**
     * Wraps the call as "javascript:" + value + ";"; for example closeWPS() becomes
     * "javascript:closeWPS();". The string is copied before the builder is cleared, so the posted
     * Runnable is not affected. evaluateJavascript accepts the prefix because "javascript:" parses
     * as a statement label.
     */
    public void sendJs(final WebView webView, String valueTmp) {
        stringBuilder.append("javascript:");
        stringBuilder.append(valueTmp);
        stringBuilder.append(";");
        final String value = stringBuilder.toString();
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(value, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                } else {
                    webView.loadUrl(value);
                }
            }
        });
        stringBuilder.delete(0, stringBuilder.length());
    }


    /**
     * The guarded unregister swallows the exception thrown when the receiver class is absent or
     * the receiver was never registered.
     */
    @Override
    protected void onDestroy() {
        try {
            Class.forName("dorsaza.com.wpslibrary.receiver.WPSBroadCastReciver");
            unregisterReceiver((BroadcastReceiver) wpsBroadCastReciver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Returns null until doThings has run, which happens only after permissions are granted.
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * Callback type that receives one scanned value as a string.
     */
    public interface ScannerListener {
        public void scanner(String value);
    }
}
