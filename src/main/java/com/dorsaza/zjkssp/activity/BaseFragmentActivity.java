/*
 * FragmentActivity base that registers each instance with ActivityManageUtils on create and
 * removes it on destroy, like BaseActivity.
 */
package com.dorsaza.zjkssp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorsaza.zhangjiakoussp.app.ActivityManageUtils;

public class BaseFragmentActivity extends FragmentActivity {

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
