/*
 * Robolectric tests for WebViewActivity, the shell around a WebView. start() builds the shell and
 * asserts that no WebView exists before permissions are answered. It then grants every requested
 * permission and reports them granted, after which the shell has its WebView. choose() plays the
 * page's file input by calling the chrome client's onShowFileChooser with a callback that stores
 * the picked URIs in chosen. The tests cover permission denial and restoring from saved state, the
 * progress bar, back navigation and exit, page progress, image links, downloads, the image picker
 * limit, the camera, the file picker and cancelling.
 */
package dorsaza.com.webview.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dorsaza.lygssp.StartApp;
import com.dorsaza.lygssp.TestSupport;
import com.dorsaza.zhangjiakoussp.app.App;
import com.dorsaza.zhangjiakoussp.tools.DirConfig;
import com.nononsenseapps.filepicker.FilePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import dorsaza.com.webview.library.R;
import dorsaza.com.webview.library.filepicker.NFilePickerActivity;
import dorsaza.com.webview.library.pojo.WebViewConfig;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String PAGE = "http://203.0.113.10:7290/app/";
    private static final String FILES = "http://203.0.113.10:28082/SuiShouPai/Attachment/";
    /**
     * URIs handed to the chooser callback; null after a cancel.
     */
    private Uri[] chosen;

    @Before
    public void setUp() {
        TestSupport.startServer();
        ((App) RuntimeEnvironment.getApplication()).init();
    }

    /** The shell asks for permissions and loads once they are granted. */
    private static WebViewActivity start(Intent intent) {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(web).getLastRequestedPermission();
        assertNull(web.getWebView());
        // The permissions are both granted in the application and reported as granted, so later
        // permission checks agree with the result passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        web.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        return web;
    }

    private static void back(WebViewActivity web) {
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The page's <input type=file>. */
    private void choose(WebViewActivity web, String accept) {
        // Reset before each chooser so a stale result cannot satisfy the next assertion, and a
        // null from the callback stays visible.
        chosen = new Uri[0];
        shadowOf(web.getWebView()).getWebChromeClient().onShowFileChooser(web.getWebView(), v -> chosen = v,
                new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN_MULTIPLE; }
                    public String[] getAcceptTypes() { return new String[]{accept}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return null; }
                });
    }

    @Test
    public void loadsWithProgressGoesBackAndExits() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", PAGE + "list.html");
        // denied for good: the settings dialog sends the user to the system settings, and the shell comes back from its saved state
        ActivityController<WebViewActivity> denied = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(denied.get()).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // Every permission is reported denied, after which the shell shows the dialog whose
        // positive button opens the app settings.
        denied.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(denied.get()).getNextStartedActivity().getAction());
        Bundle state = new Bundle();
        // The denied shell's state is saved, and a new shell is built from it; that setup must
        // complete without throwing.
        denied.pause().stop().saveInstanceState(state).destroy();
        Robolectric.buildActivity(WebViewActivity.class, intent).setup(state);

        WebViewActivity web = start(intent);
        WebView view = web.getWebView();
        ShadowWebView page = shadowOf(view);
        assertEquals(PAGE + "list.html", page.getLastLoadedUrl());
        ProgressBar pb = web.findViewById(R.id.pb);
        // At 40 the bar shows that value; at 100 it is hidden.
        page.getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(40, pb.getProgress());
        assertEquals(View.VISIBLE, pb.getVisibility());
        page.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, pb.getVisibility());

        page.pushEntryToHistory(PAGE + "index.html");
        page.pushEntryToHistory(PAGE + "detail.html");
        // With detail.html as the newest entry, back makes the shell evaluate script ending in
        // history.back() rather than leave.
        back(web);
        assertTrue(page.getLastLoadedUrl().endsWith("history.back();}"));
        page.pushEntryToHistory(PAGE + "index.html");
        // With index.html newest, back shows the exit dialog instead; its positive button finishes
        // the shell and starts an intent with EXIT set.
        back(web);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
        // Peek leaves the intent queued, and an ExitActivity built from it must finish during
        // create.
        Intent exit = shadowOf(web).peekNextStartedActivity();
        assertTrue(exit.getBooleanExtra("EXIT", false));
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).create().get().isFinishing());
    }

    @Test
    public void progressLinksDownloadsAndPictures() throws Exception {
        WebViewActivity web = StartApp.launch();
        WebView view = web.getWebView();
        ShadowWebView page = shadowOf(view);
        // Page start shows a progress dialog and page finish dismisses it; the same dialog object
        // is watched by the later checks.
        page.getWebViewClient().onPageStarted(view, PAGE + "a.html", null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        page.getWebViewClient().onPageFinished(view, PAGE + "a.html");
        assertFalse(progress.isShowing());

        page.getWebViewClient().shouldOverrideUrlLoading(view, FILES + "seedhead2.png");
        Intent show = shadowOf(web).getNextStartedActivity();
        // The class name and the url extra are concatenated so one assertion checks both.
        assertEquals(ShowImageActivity.class.getName() + FILES + "seedhead2.png", show.getComponent().getClassName() + show.getStringExtra("url"));

        // A small text file is uploaded to the test server first, so there is a real file to link
        // to.
        String reply = new OkHttpClient().newCall(new Request.Builder().url(FILES + "FileUp.ashx").post(new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("file", "note.txt", RequestBody.create(MediaType.parse("text/plain"), "hello"))
                .build()).build()).execute().body().string();
        // The regex keeps only the fileName value; .* does not cross line breaks, so this relies
        // on a single-line reply.
        String name = reply.replaceAll(".*\"fileName\":\"([^\"]+)\".*", "$1");
        // Following the link shows progress until the download ends; the shell then starts a
        // chooser wrapping a view intent.
        page.getWebViewClient().shouldOverrideUrlLoading(view, FILES + name);
        assertTrue(progress.isShowing());
        TestSupport.waitUntil(() -> Intent.ACTION_CHOOSER.equals(shadowOf(web).peekNextStartedActivity().getAction()));
        assertFalse(progress.isShowing());
        Intent viewer = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The downloaded file is offered through the app's FileProvider with its text MIME type,
        // and it also lies in DIR_DOWNLOAD with the uploaded text.
        assertEquals("content://com.dorsaza.lygssp.fileprovider/external/dorsaza/" + name + " text/plain",
                viewer.getData() + " " + viewer.getType());
        assertEquals("hello", new String(Files.readAllBytes(new File(DirConfig.DIR_DOWNLOAD, name).toPath()), StandardCharsets.UTF_8));

        new File(DirConfig.DIR_DOWNLOAD, "seedhead2.png").mkdirs(); // a folder of that name: the file cannot be written
        // A direct download with empty user agent, disposition and MIME type and a length of 0;
        // writing fails, so a toast appears once progress ends.
        page.getDownloadListener().onDownloadStart(FILES + "seedhead2.png", "", "", "", 0);
        assertTrue(progress.isShowing());
        TestSupport.waitUntil(() -> !progress.isShowing());
        assertEquals("下载失败，请联系管理员", ShadowToast.getTextOfLatestToast());
        // Cleared so that the next wait matches only a new failure toast, not this one.
        ShadowToast.reset();

        page.getDownloadListener().onDownloadStart(FILES + "none.doc", "", "", "", 0);
        assertTrue(progress.isShowing());
        // Here the toast is awaited first, and the progress dialog must already be gone by then.
        TestSupport.waitUntil(() -> "下载失败，请联系管理员".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());

        choose(web, "image/*;limit/2");
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        // The limit in the accept string becomes the picker's maximum count.
        assertEquals(2, pick.intent.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0));
        File sd = Environment.getExternalStorageDirectory();
        Intent result = new Intent();
        result.setClipData(ClipData.newRawUri("", Uri.fromFile(new File(sd, "a.jpg"))));
        for (String jpg : new String[]{"b.jpg", "c.jpg"}) result.getClipData().addItem(new ClipData.Item(Uri.fromFile(new File(sd, jpg))));
        // Three images come back but only two are kept, the limit of 2; the second, b.jpg, is
        // returned as a FileProvider URI under external storage.
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, result);
        assertEquals(2, chosen.length);
        assertEquals("content://com.dorsaza.lygssp.fileprovider/external/b.jpg", chosen[1].toString());
    }

    @Test
    public void cameraFilesAndCancel() throws Exception {
        // The URL comes from a WebViewConfig extra here rather than a plain url extra.
        WebViewActivity web = start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("config", WebViewConfig.newBuilder().url(PAGE + "form.html").build()));
        File sd = Environment.getExternalStorageDirectory();
        choose(web, "image/*");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // After /external/, the output URI's path is relative to external storage, so the photo is
        // written where the shell will read it: a 960 by 960 JPEG at quality 90.
        try (FileOutputStream o = new FileOutputStream(new File(sd, out.getPath().substring("/external/".length())))) {
            Bitmap.createBitmap(960, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // No result data comes back; the photo is taken from the output file.
        shadowOf(web).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(1, chosen.length);
        // the square photo is halved and kept as the quality-compressed JPEG
        File photo = new File(sd, chosen[0].getPath().substring("/external/".length()));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), bounds);
        // Bytes 6 to 9 of a JFIF JPEG hold the JFIF tag, and a width of 480 is half of 960.
        assertEquals("JFIF 480", new String(Files.readAllBytes(photo.toPath()), 6, 4, StandardCharsets.ISO_8859_1) + " " + bounds.outWidth);

        choose(web, "*/*");
        // Item 1 opens the file picker; its result carries paths as URI strings, and the chooser
        // gets that URI back unchanged.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult files = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(NFilePickerActivity.class.getName(), files.intent.getComponent().getClassName());
        Uri doc = Uri.fromFile(new File(sd, "doc.txt"));
        shadowOf(web).receiveResult(files.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(FilePickerActivity.EXTRA_PATHS, new ArrayList<>(Arrays.asList(doc.toString()))));
        assertEquals(doc, chosen[0]);

        choose(web, "*/*");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the dialog passes null to the callback once queued work has run.
        assertNull(chosen);
    }
}
