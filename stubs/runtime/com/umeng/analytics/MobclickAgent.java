// Stand-in for the Umeng analytics SDK (an outside analytics service, not served): logs locally.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }

    public static void reportError(Context context, Throwable e) {
        Log.e(TAG, "reportError " + context.getClass().getName(), e);
    }
}
