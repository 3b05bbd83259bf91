/*
 * Finishes at once. When the EXIT extra is true, finishAffinity also closes the activities below
 * it in the task that share its affinity; otherwise only this one closes.
 */
package dorsaza.com.webview.library.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 退出应用：以 FLAG_ACTIVITY_CLEAR_TOP 启动，EXIT 为 true 时结束整个任务
 */

public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finishAffinity();
        } else {
            finish();
        }
    }

}
