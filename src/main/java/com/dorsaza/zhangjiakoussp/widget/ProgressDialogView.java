/*
 * Wraps a ProgressDialog that touching outside never closes. show lets the back key cancel it, and
 * showDialog does not. setMessage may be called from any thread; off the main thread it posts the
 * update to a Handler on the main Looper.
 */
package com.dorsaza.zhangjiakoussp.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 进度对话框
 */

public class ProgressDialogView {

    private ProgressDialog dialog;
    /**
     * Bound to the main Looper, so posted updates run on the UI thread whichever thread builds
     * this object.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ProgressDialogView(Context context, String message) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        // Cancelable is set on every show, so the most recent call decides.
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 显示不可取消的对话框（下载时使用）
     */
    public void showDialog() {
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * 下载进度在子线程回调，切回主线程更新
     */
    public void setMessage(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dialog.setMessage(message);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.setMessage(message);
                }
            });
        }
    }

}
