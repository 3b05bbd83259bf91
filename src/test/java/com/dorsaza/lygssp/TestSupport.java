package com.dorsaza.lygssp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.dorsaza.zhangjiakoussp.app.App;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.UserPojo;
import com.dorsaza.zhangjiakoussp.tools.LoadingUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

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
        user.userImage = "46020a1c840e4435a22d19a0f9f73112.png";
        LoadingUtil.login(app, user);
        return user;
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
