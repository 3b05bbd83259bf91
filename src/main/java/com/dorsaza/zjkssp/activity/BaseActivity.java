/*
 * Base activity that registers each instance with ActivityManageUtils in onCreate and removes it
 * in onDestroy, so subclasses are tracked while alive.
 */
package com.dorsaza.zjkssp.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dorsaza.zhangjiakoussp.app.ActivityManageUtils;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManageUtils.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityManageUtils.removeActivity(this);
		super.onDestroy();
	}
}
