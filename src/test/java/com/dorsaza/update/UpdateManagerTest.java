/*
 * Drives the app-update flow against StubServer, which offers version 8. In the shell's own
 * AlertDialog, the first download fails because a folder blocks the file path. A second check then
 * downloads the apk and asks to install it. With auto popup on, the check opens
 * UpdateDialogActivity instead: OK starts DownloadingService, which writes the apk, and Ignore
 * makes the next popup finish at once. Last, a check against an unreachable URL still reports
 * status 3 to the listener. All started activities and services are read from the one application
 * shadow.
 */
package com.dorsaza.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.dorsaza.lygssp.StartApp;
import com.dorsaza.lygssp.TestSupport;
import com.dorsaza.update.servive.DownloadingService;
import com.dorsaza.zhangjiakoussp.tools.DirConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import dorsaza.com.webview.library.activity.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    /**
     * The application-level shadow records activities and services started from any context,
     * including UpdateManager and the download service.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void updateFromTheShellAndFromTheLibraryDialog() throws Exception {
        WebViewActivity web = StartApp.launch();
        while (app.getNextStartedActivity() != null || app.getNextStartedService() != null) ;
        // The version check answers from another thread, so this waits for its dialog.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本：8\n更新内容：\n1. 修复已知问题\n2. 优化随手拍上传",
                ((TextView) dialog.findViewById(R.id.dorsaza_update_content)).getText().toString());
        File apk = new File(DirConfig.DIR_DOWNLOAD, "lygssp_8.apk");
        apk.mkdirs(); // a folder of that name: the download cannot be written
        dialog.findViewById(R.id.dorsaza_update_id_ok).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitUntil(() -> "下载失败，请联系管理员".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        // Removing the empty folder frees the path, so the next download can write the apk there.
        assertTrue(apk.delete());
        UpdateManager.update(web);
        // Waiting for a dialog other than the old progress dialog makes sure the new update dialog
        // is the one tapped.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != progress);
        ShadowDialog.getLatestDialog().findViewById(R.id.dorsaza_update_id_ok).performClick();
        assertInstaller(nextActivity());
        // The apk is deleted so that the popup path has to download it again, and its existence
        // check then proves the service wrote it.
        assertTrue(apk.delete());

        UpdateManager.setUpdateAutoPopup(true);
        UpdateManager.update(web);
        Intent popup = nextActivity();
        Activity upd = Robolectric.buildActivity(UpdateDialogActivity.class, popup).setup().get();
        assertTrue(upd.getWindow().isFloating());
        View decor = upd.getWindow().getDecorView();
        int screen = upd.getResources().getDisplayMetrics().widthPixels;
        // Measured with at most the screen width: for a 1080 px screen the window must be wider
        // than 972 px, which is nine tenths.
        decor.measure(View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screen * 2, View.MeasureSpec.AT_MOST));
        assertTrue(decor.getMeasuredWidth() > screen * 9 / 10);
        // Unlike the shell's dialog, this text has no line break after "更新内容：".
        assertEquals("新版本：8\n更新内容：1. 修复已知问题\n2. 优化随手拍上传",
                ((TextView) upd.findViewById(R.id.dorsaza_update_content)).getText().toString());
        upd.findViewById(R.id.dorsaza_update_id_ok).performClick();
        // Builds the service from the intent that OK queued and runs one start command, so the
        // download happens inside the test.
        Robolectric.buildIntentService(DownloadingService.class, app.getNextStartedService()).create().startCommand(0, 1);
        assertInstaller(nextActivity());
        assertTrue(apk.exists());

        upd = Robolectric.buildActivity(UpdateDialogActivity.class, popup).setup().get();
        // After Ignore, the next update check opens a popup that finishes as soon as it is set up.
        upd.findViewById(R.id.dorsaza_update_ingore).performClick();
        UpdateManager.update(web);
        assertTrue(Robolectric.buildActivity(UpdateDialogActivity.class, nextActivity()).setup().get().isFinishing());

        // a check that cannot reach the server still answers the listener
        int[] status = {0};
        // The listener stores its status code, and the wait below expects 3 when the server cannot
        // be reached.
        UpdateManager.setUpdateListener((i, info) -> status[0] = i);
        // Nothing listens on port 1 of the local host, so the connection fails.
        UpdateManager.setWSURL("http://127.0.0.1:1/");
        UpdateManager.update(web);
        TestSupport.waitUntil(() -> status[0] == 3);
        // The URL is cleared so that the unreachable address is not left set for other tests.
        UpdateManager.setWSURL(null);
    }

    private Intent nextActivity() {
        TestSupport.waitUntil(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    private static void assertInstaller(Intent intent) {
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, intent.getAction());
        assertEquals("content://com.dorsaza.lygssp.fileprovider/external/dorsaza/lygssp_8.apk", intent.getDataString());
    }
}
