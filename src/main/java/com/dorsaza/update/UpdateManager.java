/*
 * Checks a remote endpoint for a newer app build and reports the outcome through static listeners,
 * optionally opening UpdateDialogActivity. All configuration lives in static fields, so the
 * setters must be called before update(). update() records the context, reads the installed
 * versionCode and the app key, applies the wifi rule, then calls getData. getData fetches JSON on
 * a worker thread, maps it onto an Updateresponse by reflection, and passes it, or the string
 * "Timeout", through sethandler to the handler. The handler compares versions and notifies.
 */
package com.dorsaza.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dorsaza.update.Interface.DownloadListener;
import com.dorsaza.update.Interface.LcChuangUpdateListener;
import com.dorsaza.update.Interface.UpdateDialogButtonListener;
import com.dorsaza.update.bean.Updateresponse;
import com.dorsaza.update.config.UpdateConfig;

import java.io.IOException;
import java.lang.reflect.Field;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {
	/**
	 * 上下文
	 */
	public static Context mContext;
	/**
	 * 检查更新的请求链接
	 */
	public static String WSURL;
	/**
	 * 应用的包名
	 */
	public static String packageName;
	/**
	 * 应用的版本
	 */
	public static float versionCode;
	/**
	 * 更新AppKey
	 */
	public static String DORSAZA_APPKEY;
	/**
	 * false, 则不弹出对话框
	 */
	public static boolean autoPopup = true;
	/**
	 * true, 则在非wifi下不检查更新
	 */
	public static boolean iswifi = false;
	/**
	 * 是否显示下载进度通知
	 */
	public static boolean mNotification = true;
	/**
	 * 检查更新回调接口
	 */
	public static LcChuangUpdateListener mUpdateListener;
	/**
	 * 对话框按钮点击事件监听
	 */
	public static UpdateDialogButtonListener mDialogButtonListener;
	/**
	 * 下载监听
	 */
	public static DownloadListener mDownloadListener;

	public static final int UPDATE = 1;

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that initializes
	 * this class; results posted from the worker thread are handled there.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE) {
				// Every failure arrives as "Timeout" and is reported as code 3 with no response.
				if (msg.obj.equals("Timeout")) {
					if (mUpdateListener!=null) {
						mUpdateListener.onUpdateReturned(3, null);
					}
				} else {
					Updateresponse response = (Updateresponse) msg.obj;
					try {
						// Example: installed versionCode 12 and new_version "13" give 13.0 > 12.0,
						// so code 1 is reported and, if autoPopup is set, the dialog opens; "12"
						// or lower reports nothing. A new_version that is not a number throws
						// NumberFormatException, which is caught and only logged.
						if (Float.valueOf(response.new_version) > versionCode) {
							if (mUpdateListener!=null) {
								mUpdateListener.onUpdateReturned(1,
										response);
							}

							if (autoPopup) {
								showUpdateDialogActivity(mContext,
										response);
							}
						}
					} catch (Exception e) {
						Log.e("UpdateManager", "66行左右出错");
					}
				}
			}
		}

	};

    /**
     * 检查更新
     * @param context 当前上下文
     */
	public static void update(Context context) {
		mContext = context;
		 packageName = mContext.getPackageName();
		 versionCode = GetVersion(mContext);
		if (DORSAZA_APPKEY == null || DORSAZA_APPKEY.equals("")) {
			DORSAZA_APPKEY = getDorsaZaAppKey(mContext);
		}
		// With iswifi set and no wifi, code 4 goes to the listener, or a toast appears when no
		// listener is set, and no request is made.
		if (iswifi) {
			
			if (!isWifi(mContext)) {
				if (mUpdateListener!=null) {
					mUpdateListener.onUpdateReturned(4, null);
				}else{
					Toast.makeText(mContext, "您设置在非wifi下不可更新！",
							Toast.LENGTH_LONG).show();
				}
			}else {
				getData();
			}

		} else {
			// Without the wifi restriction, code 4 is still reported off wifi but the request goes
			// ahead, so the listener may receive 4 followed by 1 or 3.
			if (!isWifi(mContext)) {
				if (mUpdateListener!=null) {
					mUpdateListener.onUpdateReturned(4, null);
				}
			}
			getData();
		}

	}

    /**
     * 获取版本号
     * @param context 当前上下文
     * @return float格式的版本号用于比较
     */
	public static float GetVersion(Context context) {
		// Stays 0 if the package lookup fails, so any numeric server version above 0 then counts
		// as newer.
		int verCode = 0;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {

		}
		return Float.valueOf(verCode);
	}

    /**
     * 动态获取LcChuangAppKey
     * @param context 当前上下文
     * @return 返回LVCHUANG_APPKEY
     */
	public static String getDorsaZaAppKey(Context context) {
		// Returns "" when the manifest has no meta-data bundle. update() only calls this while the
		// key is null or empty, so a key set through setLVCHUANGAPPKEY takes precedence.
		String appKey = "";
		ApplicationInfo info;
		try {
			info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				appKey = info.metaData.getString("DORSAZA_APPKEY");
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return appKey;
	}

	/**
	 * 获取更新数据
	 */
	public static void getData() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = "";
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet;
					// A URL set with setWSURL is used as is; otherwise the app key is appended to
					// the configured base URL.
					if (WSURL!=null) {
						httpGet=new HttpGet(WSURL);
					}else {
						httpGet=new HttpGet(UpdateConfig.getUpdateUrl()+ DORSAZA_APPKEY);
					}
					HttpResponse httpResponse = httpClient.execute(httpGet);
					// Only HTTP 200 is parsed. Any other status, an IOException or malformed JSON
					// each post "Timeout".
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						result = EntityUtils
								.toString(httpResponse.getEntity(), "utf-8");
						JSONObject jo = new JSONObject(result);
						sethandler(createUpdateresponse(jo));

					} else {
						sethandler("Timeout");

					}
					httpClient.getConnectionManager().shutdown();
				} catch (IOException e) {

					e.printStackTrace();
					sethandler("Timeout");
				} catch (JSONException e) {

					e.printStackTrace();
					sethandler("Timeout");
				}
			}

		}).start();

	}

    /**
     * 创建response对象
     * @param jo response的json对象
     * @return response
     */
	private static Updateresponse createUpdateresponse(JSONObject jo) {

		Updateresponse response = new Updateresponse();
		Class cls = response.getClass();// 得到类对象
		// getFields returns public fields only, including inherited ones, and these names are the
		// keys looked up in the JSON.
		Field[] declaredFields = cls.getFields();// 得到所有public字段

		// 遍历所有字段，并赋值
		for (Field field : declaredFields) {
			field.setAccessible(true);// 修改访问权限
			try {
				// Each field takes the JSON value under its own name. A missing key, or a value
				// whose type does not fit the field, is printed and skipped, leaving the field at
				// its default.
				field.set(response, jo.get(field.getName()));
			} catch (IllegalAccessException e) {

				e.printStackTrace();
			} catch (IllegalArgumentException e) {

				e.printStackTrace();
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return response;
	}

	/**
	 * 显示更新对话框
	 * @param context  当前上下文
	 * @param response 跟新返回的response（有更新）
	 */
	 public static void showUpdateDialogActivity(Context context,
			Updateresponse response) {
		// The response travels as a Serializable extra under "update", the key
		// UpdateDialogActivity reads.
		Intent dialog = new Intent(context, UpdateDialogActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("update", response);
		dialog.putExtras(b);
		context.startActivity(dialog);
	}

	/**
	 * 设置检查更新后是否自动弹出更新对话框
	 * @param autopop 是否自动弹出对话框，true,弹出；false,不弹出
	 */
	public static void setUpdateAutoPopup(boolean autopop){
		autoPopup=autopop;
	}
	/**
	 * 设置检查更新回调监听
	 * @param lcchuangUpdatelistener 检查更新回调监听
	 */
	public static void setUpdateListener(LcChuangUpdateListener lcchuangUpdatelistener){
		mUpdateListener=lcchuangUpdatelistener;
	}
	
	/**
	 * 设置更新对话框按钮点击事件监听
	 * @param dialogButtonListener
	 * 更新对话框按钮点击事件监听
	 */
	public static void setDialogListener(UpdateDialogButtonListener dialogButtonListener){
		mDialogButtonListener=dialogButtonListener;
	}
	
	/**
	 * 设置下载监听
	 * @param downloadListener 下载监听
	 */
	public static void setDownloadListener(DownloadListener downloadListener){
		mDownloadListener=downloadListener;
	}

	
	private static boolean isWifi(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// No active network counts as not wifi, so an offline device takes the non-wifi branch in
		// update().
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * 设置LcChuangAppKey
	 * @param appKey
	 * LcChuangAppKey
	 */
	public static void setLVCHUANGAPPKEY(String appKey) {
		DORSAZA_APPKEY = appKey;
	}

	/**
	 * 与主线程的 handler通信
	 * @param result 要返回的对象：（String）"Timeout":更新超时,（Updateresponse）respones对象
	 */
	private static void sethandler(Object result) {
		Message msg = new Message();
		msg.obj = result;
		// what is set to UPDATE because handleMessage ignores every other code.
		msg.what=UPDATE;
		handler.sendMessage(msg);
	}

	/**
	 * 设置在非wifi下是否可以更新
	 * @param iswifi true,在非wifi下不可以更新；false,在非wifi下可以更新
	 */
	public static void setWifiDown(boolean iswifi) {
		UpdateManager.iswifi = iswifi;
	}

	/**
	 * 设置是否显示notification进度条
	 * @param notification
	 * true,显示；false,不显示
	 */
	public static void setNotification(boolean notification) {
		UpdateManager.mNotification = notification;
	}
	
	/**
	 * 设置请求链接
	 * @param wsurl
	 * 设置请求链接
	 */
	public static void setWSURL(String wsurl){
		WSURL=wsurl;
	}

	/**
	 * 将null转为空字符串
	 */
	public static String getString(String s) {
		// Maps null to "" and returns any other string unchanged.
		if (s == null) {
			return "";
		} else {
			return s;
		}
	}
}
