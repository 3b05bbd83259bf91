/*
 * Gives JavaScript in a WebView access to native device functions: build, package and telephony
 * data, contacts, dialer and SMS, notifications, location updates, media capture, toasts, a
 * progress dialog, launcher badges and key-value storage. Each public @JavascriptInterface method
 * can be called from the page once an instance is added with addJavascriptInterface. Many query
 * methods serialize their result with Gson and return a JSON string, several of them wrapped in a
 * ResultEntity with a success flag and a data payload. Location methods register listeners under a
 * random UUID key in listenerMap, which the page later passes to reMoveLocation, or clears all of
 * them through stopLocation. Bridge calls arrive on a WebView background thread, so the methods
 * that touch views move that work to the UI thread with runOnUiThread or webView.post.
 */
package dorsaza.com.webview.library.js;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.Contacts;
import com.google.gson.Gson;
import com.dorsaza.update.UpdateManager;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import dorsaza.com.webview.library.R;
import dorsaza.com.webview.library.activity.ExitActivity;
import dorsaza.com.webview.library.js.entity.AppInfo;
import dorsaza.com.webview.library.js.entity.GsonPackageInfo;
import dorsaza.com.webview.library.js.entity.LoctionEntity;
import dorsaza.com.webview.library.js.entity.ResultEntity;
import dorsaza.com.webview.library.utils.ApkUtils;
import dorsaza.com.webview.library.utils.ClearData;
import dorsaza.com.webview.library.utils.DownLoadUtils;
import com.dorsaza.zhangjiakoussp.widget.ProgressDialogView;

import me.leolin.shortcutbadger.ShortcutBadger;

public class AndroidJs {

    /**
     * Host activity, used for permission checks, system services, starting intents, toasts,
     * SharedPreferences and posting work to the UI thread.
     */
    private Activity activity;
    /**
     * Static, so every AndroidJs instance in the process shares the same entries; it lives only in
     * memory and is filled and read by mapPut and mapGet.
     */
    private static final Map<String, String> JS_MAP = new HashMap<>();
    private WebView webView;
    /**
     * Reassigned on each hideInputKeyBoard call to the layout params of the content view's first
     * child.
     */
    private FrameLayout.LayoutParams frameLayoutParams;
    /**
     * Name of the private SharedPreferences file behind putShareStore and getShareStore.
     */
    private static final String SHARE_NAME = "web_data";
    /**
     * Location listeners keyed by the UUID string that startLocation or startLocationInfo returned
     * to the page.
     */
    private Map<String, TencentLocationListener> listenerMap = new HashMap<>();
    /**
     * Callback script of each startLocation registration, stored under the same key as its
     * listener.
     */
    private Map<String, String> localJsMap = new HashMap<>();
    /**
     * May be null; showProgress and dissMissProgress do nothing in that case.
     */
    private ProgressDialogView progressDialogView;
    /**
     * Returned unchanged by getJSVersion.
     */
    private final static String VERSION_CODE = "0.1";

    public AndroidJs(Activity activity, WebView webView, ProgressDialogView progressDialogView) {
        this.activity = activity;
        this.webView = webView;
        this.progressDialogView = progressDialogView;
        // The Contacts library is initialized here, before getContacts and queryContacts run their
        // queries.
        Contacts.initialize(webView.getContext());
    }

    @JavascriptInterface
    public String getAppInfo() {
        // Gson serializes the whole ApplicationInfo by reflection, and the JSON is returned
        // without a ResultEntity wrapper.
        ApplicationInfo applicationInfo = webView.getContext().getApplicationInfo();
        Gson gson = new Gson();
        return gson.toJson(applicationInfo);
    }

    @JavascriptInterface
    public String getPackageInfo() {
        PackageManager packageManager = webView.getContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags 0 ask for the basic package fields only. The info is wrapped in
            // GsonPackageInfo before serialization, and an empty string is returned if the package
            // lookup fails.
            packageInfo = packageManager.getPackageInfo(webView.getContext().getPackageName(), 0);
            Gson gson = new Gson();
            return gson.toJson(new GsonPackageInfo(packageInfo));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    @JavascriptInterface
    public String getBuildInfo() {
        ResultEntity resultEntity = new ResultEntity();
        Map<String, Object> buildMap = new HashMap<>();
        // Keys copy the android.os.Build field names, so the page reads them by the same names,
        // for example BRAND or MODEL.
        buildMap.put("BOARD", Build.BOARD);
        buildMap.put("BOOTLOADER", Build.BOOTLOADER);
        buildMap.put("BRAND", Build.BRAND);
        buildMap.put("DEVICE", Build.DEVICE);
        buildMap.put("DISPLAY", Build.DISPLAY);
        buildMap.put("DEVICE", Build.DEVICE);
        buildMap.put("FINGERPRINT", Build.FINGERPRINT);
        buildMap.put("HOST", Build.HOST);
        buildMap.put("ID", Build.ID);
        buildMap.put("MANUFACTURER", Build.MANUFACTURER);
        buildMap.put("MODEL", Build.MODEL);
        buildMap.put("PRODUCT", Build.PRODUCT);
        buildMap.put("TAGS", Build.TAGS);
        // The ABI arrays exist only from API 21 and are left out of the JSON on older devices
        // rather than sent as null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            buildMap.put("SUPPORTED_32_BIT_ABIS", Build.SUPPORTED_32_BIT_ABIS);
            buildMap.put("SUPPORTED_64_BIT_ABIS", Build.SUPPORTED_64_BIT_ABIS);
            buildMap.put("SUPPORTED_ABIS", Build.SUPPORTED_ABIS);
        }
        // TIME is the build time as a long count of milliseconds.
        buildMap.put("TIME", Build.TIME);
        buildMap.put("USER", Build.USER);

        buildMap.put("CODENAME", Build.VERSION.CODENAME);
        buildMap.put("INCREMENTAL", Build.VERSION.INCREMENTAL);
        buildMap.put("RELEASE", Build.VERSION.RELEASE);
        buildMap.put("SDK_INT", Build.VERSION.SDK_INT);
        // PREVIEW_SDK_INT, BASE_OS and SECURITY_PATCH exist from API 23, so on older devices those
        // keys are absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            buildMap.put("PREVIEW_SDK_INT", Build.VERSION.PREVIEW_SDK_INT);
            buildMap.put("BASE_OS", Build.VERSION.BASE_OS);
            buildMap.put("SECURITY_PATCH", Build.VERSION.SECURITY_PATCH);
        }
        resultEntity.success = true;
        resultEntity.data = buildMap;
        Gson gson = new Gson();
        return gson.toJson(resultEntity);
    }

    @JavascriptInterface
    public void downLoad(String url) {
        // Passes no third argument to DownLoadUtils.downloadFile; the page gets no return value
        // from this call.
        DownLoadUtils.downloadFile(activity, url, null);
    }

    /***
     * imei1 IMEI 设备的唯一识别码
     * imei2
     * meid
     */
    @JavascriptInterface
    public String getTelInfo() {
        ResultEntity resultEntity = new ResultEntity();
        Map<String, Object> telMap = new HashMap<>();
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE, no telephony call is made; the result carries success false,
        // an error message and a code string in data.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            resultEntity.success = false;
            resultEntity.errMessage = "没有READ_PHONE_STATE权限";
            resultEntity.data = "0001";
        } else {
            // API 26 and up use getImei per slot and getMeid. API 23 to 25 use getDeviceId with
            // slot indexes 0, 1 and 2 for imei1, imei2 and the meid key.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                telMap.put("imei1", tm.getImei());
                telMap.put("imei2", tm.getImei(1));
                telMap.put("meid", tm.getMeid());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                telMap.put("imei1", tm.getDeviceId());
                telMap.put("imei2", tm.getDeviceId(1));
                telMap.put("meid", tm.getDeviceId(2));
            } else {
                // Below API 23, the one-argument getDeviceId(int) is called by reflection. If it
                // fails, the stack trace is printed and imei2 and meid stay out of the map, while
                // success is still set to true.
                telMap.put("imei1", tm.getDeviceId());
                Method method = null;
                try {
                    method = tm.getClass().getMethod("getDeviceId", int.class);
                    String imei2 = (String) method.invoke(tm, 1);
                    String meid = (String) method.invoke(tm, 2);
                    telMap.put("imei2", imei2);
                    telMap.put("meid", meid);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            resultEntity.data = telMap;
            resultEntity.success = true;
        }
        Gson gson = new Gson();
        return gson.toJson(resultEntity);
    }

    @JavascriptInterface
    public boolean isApkInstall(String packageName) {
        // Returns a bare boolean to JavaScript; the check itself is done by ApkUtils.
        return ApkUtils.isAppInstalled(activity, packageName);
    }

    @JavascriptInterface
    public String getApkList() {
        // The list from ApkUtils goes out as the data of a ResultEntity that always has success
        // true.
        List<AppInfo> appInfoList = ApkUtils.getAppList(activity);
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.success = true;
        resultEntity.data = appInfoList;
        Gson gson = new Gson();
        return gson.toJson(resultEntity);
    }

    @JavascriptInterface
    public String getContacts() {
        // Returns every contact the library query finds, as a plain JSON array with no
        // ResultEntity wrapper.
        List<Contact> contactsList = Contacts.getQuery().find();
        Gson gson = new Gson();
        return gson.toJson(contactsList);
    }

    /**
     * 查询联系人
     */
    @JavascriptInterface
    public String queryContacts(String contactName) {
        // whereContains matches contactName anywhere inside the display name, so "An" matches both
        // "Anna" and "Dan".
        List<Contact> contactList = Contacts.getQuery().whereContains(Contact.Field.DisplayName, contactName).find();
        Gson gson = new Gson();
        return gson.toJson(contactList);
    }

    @JavascriptInterface
    public long insertContacts(String name, String phone) {
        // Returns the raw contact id created by the static helper below.
        return insertContacts(webView.getContext(), name, phone);
    }

    @JavascriptInterface
    public void callPhone(String number) {
        // Opens the dialer with the number already filled in through ACTION_DIAL; the user still
        // has to place the call.
        call(webView.getContext(), number);
    }

    @JavascriptInterface
    public void sendSMS(String number, String sms) {
        // Opens the messaging app with the recipient and message body filled in; nothing is sent
        // automatically.
        sendSMS(webView.getContext(), number, sms);
    }

    @JavascriptInterface
    public void checkUpdate() {
        // Delegates entirely to UpdateManager.update with the WebView's context.
        UpdateManager.update(webView.getContext());
    }


    @JavascriptInterface
    public int createNotification(int id, String title, String message) {
        NotificationManager notificationManager = (NotificationManager) webView.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The tap intent is an empty Intent with request code 1, and FLAG_CANCEL_CURRENT replaces
        // any earlier PendingIntent with the same code.
        PendingIntent backIntent = PendingIntent.getActivity(webView.getContext(), 1, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        // Calling notify again with the same id replaces the existing notification instead of
        // adding a new one. The id is returned so the page can keep track of it.
        notificationManager.notify(id,
                new NotificationCompat.Builder(webView.getContext())
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(backIntent)
                        .setSmallIcon(webView.getContext().getApplicationInfo().icon)
                        .build());
        return id;
    }

    @JavascriptInterface
    public void exitAPP() {
        // Starts ExitActivity with CLEAR_TOP and the boolean extra EXIT set to true.
        Intent exitAPPIntent = new Intent(webView.getContext(), ExitActivity.class);
        exitAPPIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        exitAPPIntent.putExtra("EXIT", true);
        webView.getContext().startActivity(exitAPPIntent);
    }

    @JavascriptInterface
    public String startLocation(final String callBack) {
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setAllowCache(true);
        request.setAllowGPS(true);
        request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_GEO);
        TencentLocationManager locationManager = TencentLocationManager.getInstance(webView.getContext());

        // The coordinate type set here is 0, while startLocationInfo sets 1. The manager is a
        // shared instance, so each call changes the setting for that manager.
        locationManager.setCoordinateType(0);
        TencentLocationListener listener = new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
                // the words "lat" and "lon" in the callback are replaced with the current coordinates
                StringBuilder jsCode = new StringBuilder();
                // The \b anchors replace only standalone tokens, so "latitude" stays as it is.
                // Example: "show(lat, lon)" at 39.9, 116.4 becomes "javascript:show(39.9,
                // 116.4);".
                jsCode.append("javascript:").append(callBack.replaceAll("\\blat\\b", tencentLocation.getLatitude() + "").replaceAll("\\blon\\b", tencentLocation.getLongitude() + "")).append(";");
                // The script must run on the UI thread, and the location callback is not
                // guaranteed to arrive there, so it is posted.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // The "javascript:" prefix is still in the string here. JavaScript
                            // reads it as a statement label, so the same text works for both
                            // evaluateJavascript and the loadUrl path below.
                            webView.evaluateJavascript(jsCode.toString(), new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    //此处为 js 返回的结果
                                }
                            });
                        } else {
                            webView.loadUrl(jsCode.toString());
                        }
                    }
                });
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {

            }
        };
        // Updates keep arriving until this listener is passed to removeUpdates through
        // reMoveLocation or stopLocation.
        locationManager.requestLocationUpdates(request, listener);
        String map_key = UUID.randomUUID().toString();
        listenerMap.put(map_key, listener);
        localJsMap.put(map_key, callBack);
        return map_key;
    }


    @JavascriptInterface
    public String startLocationInfo(final String callBack) {
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setAllowCache(true);
        request.setAllowGPS(true);
        // Request level and coordinate type are given as raw numbers here, unlike the named
        // constant in startLocation.
        request.setRequestLevel(3);
        TencentLocationManager locationManager = TencentLocationManager.getInstance(webView.getContext());
        locationManager.setCoordinateType(1);
        TencentLocationListener listener = new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
                LoctionEntity loctionEntity = new LoctionEntity();
                loctionEntity.longitude = tencentLocation.getLongitude();
                loctionEntity.latitude = tencentLocation.getLatitude();
                loctionEntity.nation = tencentLocation.getNation();
                loctionEntity.province = tencentLocation.getProvince();
                loctionEntity.city = tencentLocation.getCity();
                loctionEntity.district = tencentLocation.getDistrict();
                loctionEntity.name = tencentLocation.getName();
                StringBuilder jsCode = new StringBuilder();
                // Every double quote in the JSON becomes a backslash-quote, so the JSON fits
                // inside a quoted JavaScript string. Example: {"city":"X"} becomes var
                // jsLocationData = "{\"city\":\"X\"}"; and the callback can JSON.parse it.
                jsCode.append("javascript:").append("var jsLocationData = \"").append(new Gson().toJson(loctionEntity).replaceAll("\"", "\\\\\"")).append("\"").append(";").append(callBack).append(";");
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView.evaluateJavascript(jsCode.toString(), new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    //此处为 js 返回的结果
                                }
                            });
                        } else {
                            webView.loadUrl(jsCode.toString());
                        }
                    }
                });
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {

            }
        };
        locationManager.requestLocationUpdates(request, listener);
        String map_key = UUID.randomUUID().toString();
        listenerMap.put(map_key, listener);
        return map_key;
    }

    @JavascriptInterface
    public void reMoveLocation(String map_key) {
        TencentLocationManager locationManager = TencentLocationManager.getInstance(webView.getContext());
        TencentLocationListener listener = listenerMap.get(map_key);
        if (listener != null) {
            locationManager.removeUpdates(listener);
            listenerMap.remove(map_key);
        }
    }

    @JavascriptInterface
    public void stopLocation() {
        TencentLocationManager locationManager = TencentLocationManager.getInstance(webView.getContext());
        // Removes every registered listener, then empties the map, so every key handed out before
        // this call no longer works.
        Set<String> keys = listenerMap.keySet();
        for (String key : keys) {
            TencentLocationListener listener = listenerMap.get(key);
            if (listener != null) {
                locationManager.removeUpdates(listener);
            }
        }
        listenerMap.clear();
    }

    @JavascriptInterface
    public void showExitDialog() {
        // Tapping the negative button only dismisses the dialog. The message appends the app_name
        // string resource.
        new AlertDialog.Builder(webView.getContext()).setTitle("提示").setMessage("是否退出：" + webView.getContext().getString(R.string.app_name)).setIcon(webView.getContext().getApplicationInfo().icon).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitAPP();
                // Runs after exitAPP has started ExitActivity and ends the process at once.
                System.exit(0);
            }
        }).create().show();
    }

    @JavascriptInterface
    public void clearCache() {
        // Delegates to ClearData with the WebView's context.
        ClearData.clearData(webView.getContext());
    }

    @JavascriptInterface
    public void showToast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void showToastLong(String text, int duration) {
        // Always shows the toast with LENGTH_LONG.
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }


    private static void call(Context context, String phoneNumber) {
        // The number is joined after "tel:" as given, for example "tel:5551234".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void hideInputKeyBoard(final double webScrollHeight, final double webScreenHeight) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View childOfContent = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
                frameLayoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
                // Example: position 800, view height 1200, scroll height 1600 gives 600. The third
                // is 400, so topMargin becomes -200. A scroll height of 0 gives Infinity, which
                // the int cast turns into Integer.MAX_VALUE.
                double scaleFactor = webScreenHeight * webView.getHeight() / webScrollHeight;
                int realScale = (int) scaleFactor;
                // shift the content up when the position lies below the upper third of the WebView
                if (realScale > webView.getHeight() / 3) {
                    int extraHeight = realScale - webView.getHeight() / 3;
                    frameLayoutParams.topMargin = -extraHeight;
                    childOfContent.requestLayout();
                }
            }
        });
    }

    @JavascriptInterface
    public void mapPut(String key, String object) {
        JS_MAP.put(key, object);
    }

    @JavascriptInterface
    public String mapGet(String key) {
        // Returns null to JavaScript when the key was never put.
        return JS_MAP.get(key);
    }


    private static void sendSMS(Context context, String number, String sms) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", sms);
        context.startActivity(intent);
    }

    /**
     * 插入联系人
     **/
    private static long insertContacts(Context context, String name, String phone) {
        ContentValues values = new ContentValues();
        Uri rawContactUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        // parseId reads the id from the last path segment of the returned content URI.
        long rawContactId = ContentUris.parseId(rawContactUri);
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        values.clear();
        values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        return rawContactId;
    }


    @JavascriptInterface
    public void openVideo() {
        Intent intent = new Intent();
        // All three capture methods use startActivity, not startActivityForResult, so no captured
        // file or result comes back to this class.
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void openCAPTURE() {
        //拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void openSOUND() {
        //录音
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void showProgress() {
        if (progressDialogView != null) {
            // Dialog calls must run on the UI thread, while bridge methods are called from a
            // background thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialogView.show();
                }
            });
        }
    }

    @JavascriptInterface
    public void dissMissProgress() {
        if (progressDialogView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The isShowing check makes repeated dismiss calls do nothing.
                    if (progressDialogView.isShowing()) {
                        progressDialogView.dismiss();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void badgerApplyCount(int count) {
        // ShortcutBadger sets the launcher icon badge to count, and badgerRemove clears it.
        ShortcutBadger.applyCount(activity, count);
    }

    @JavascriptInterface
    public void badgerRemove() {
        ShortcutBadger.removeCount(activity);
    }

    @JavascriptInterface
    public void putShareStore(String key, String value) {
        // apply writes to disk asynchronously, but the value is visible in memory right away, so
        // getShareStore reads it at once.
        activity.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    @JavascriptInterface
    public String getShareStore(String key) {
        // A missing key returns an empty string, so the page cannot tell a missing key from a
        // stored empty value.
        return activity.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    @JavascriptInterface
    public String getJSVersion() {
        // A fixed string the page can use to check which bridge version it is talking to.
        return VERSION_CODE;
    }


}
