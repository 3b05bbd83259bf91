/*
 * Tracks activities in a static list that callers add to and remove from. finish closes each one
 * not already finishing and then empties the list.
 */
package com.dorsaza.zhangjiakoussp.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已启动的Activity栈
 */
public class ActivityManageUtils {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有Activity
	 */
	public static void finish() {
		// Iterates over a copy, so the list can change during the loop without a
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
