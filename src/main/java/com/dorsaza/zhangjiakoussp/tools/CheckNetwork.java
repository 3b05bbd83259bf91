/*
 * Shows a dialog when the network is not connected. The user can either leave through
 * ActivityManageUtils.finish() or open the system settings screen. The stored context is used both
 * to build the dialog and to start the settings activity, so it has to be one that can show a
 * dialog, such as an Activity.
 */
package com.dorsaza.zhangjiakoussp.tools;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import com.dorsaza.zhangjiakoussp.app.ActivityManageUtils;

public class CheckNetwork {
	private Context mContext;

	public CheckNetwork(Context context) {
		mContext = context;
	}

	/**
	 * 当网络未连接时调用
	 */
	public void NetworkConnectionFails() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("设置网络");
		builder.setMessage("网络未连接，请设置网络。");
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				ActivityManageUtils.finish();
			}
		});
		builder.setNegativeButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SettingNetwork();
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// A repeat count of 0 reacts once per press, not on auto-repeat. Returning false
				// leaves the key to the dialog's default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					// Pressing back reaches the same exit path as the 退出 button.
					ActivityManageUtils.finish();
				}
				return false;
			}
		});
		builder.create().show();
	}

	// 跳转 网络设置界面
	private void SettingNetwork() {
		Intent intent;
		// API 11 and above open the general settings screen; older releases open the wireless
		// settings activity of the settings app by explicit component.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		} else {
			intent = new Intent();
			ComponentName component = new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings");
			intent.setComponent(component);
			intent.setAction("android.intent.action.VIEW");
		}
		mContext.startActivity(intent);
	}

}
