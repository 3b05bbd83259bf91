package com.dorsaza.lygssp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.dorsaza.zhangjiakoussp.app.App;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.UserPojo;
import com.dorsaza.zhangjiakoussp.tools.LoadingUtil;

import org.junit.function.ThrowingRunnable;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** What the tests share: the server stand-in on the proxy port the build sets, and waiting for replies. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the server stand-in (or brings it back to its data file) and mounts the emulated SD card. */
    public static void startServer() {
        StubServer.start(Integer.getInteger("http.proxyPort", 28082));
        StubServer.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider caches its roots in a static map: drop the last test's storage dirs.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets up the app as NewWebViewActivity does and logs in the data file's first user. */
    public static UserPojo loginSeedUser() {
        App app = (App) RuntimeEnvironment.getApplication();
        app.init();
        UserPojo user = new UserPojo();
        user.userPhone = "13800000001";
        user.userName = "张三";
        user.userPassword = "123456";
        user.userImage = "46020a1c840e4435a22d19a0f9f73112.png";
        LoadingUtil.login(app, user);
        return user;
    }

    /** Taps the avatar, takes 拍照 and answers as the camera does: a width x height JPEG where EXTRA_OUTPUT points. */
    public static void takeAvatarPhoto(Activity activity, ImageView avatar, int width, int height) throws IOException {
        Drawable before = avatar.getDrawable();
        answerCamera(activity, avatar, width, height);
        waitUntil(() -> avatar.getDrawable() != before);
    }

    /** As takeAvatarPhoto, but waits for the upload to fail (the camera writes nothing for 0 x 0). */
    public static void failAvatarPhoto(Activity activity, ImageView avatar, int width, int height) {
        uploadFails(() -> answerCamera(activity, avatar, width, height));
    }

    private static void answerCamera(Activity activity, ImageView avatar, int width, int height) throws IOException {
        avatar.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (width > 0) {
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg",
                    new File(new File(Environment.getExternalStorageDirectory(), "images"), output.getLastPathSegment()));
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** Runs a step that starts an upload and waits for the upload to fail: the 上传失败 toast, no progress dialog. */
    public static void uploadFails(ThrowingRunnable step) {
        int toasts = ShadowToast.shownToastCount();
        try {
            step.run();
        } catch (Throwable e) {
            throw new AssertionError(e);
        }
        waitUntil(() -> ShadowToast.shownToastCount() > toasts && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
    }

    /** Runs the main looper until the condition holds: replies from other threads are posted to it. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
