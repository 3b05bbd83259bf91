/*
 * Boots the app through its launcher activity and hands back the web shell that the splash opens,
 * so other tests start from the same running app. launch starts StubServer, then advances three
 * seconds of main-looper time for the splash. It then builds the activity the splash started,
 * grants any permissions that activity asked for, and idles so queued work settles. start is a
 * manual entry point that prints the screen class and the loaded URL.
 */
package com.dorsaza.lygssp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import dorsaza.com.webview.library.activity.WebViewActivity;

/**
 * Starts the app under Robolectric as the launcher does, against the server stand-in:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Launches MainActivity, lets the splash pass and grants what the web shell asks for. */
    public static WebViewActivity launch() throws Exception {
        TestSupport.startServer();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        Activity splash = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Three seconds of looper time let the splash's delayed start run; with less, next is null
        // and the following line throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Builds the class named in the intent, so whichever activity the splash chooses is the
        // one that runs; the cast requires that class to be a WebViewActivity.
        WebViewActivity web = (WebViewActivity) Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(web).getLastRequestedPermission();
        // The request is null when the shell asked for no permissions, and then nothing is
        // granted.
        if (request != null) {
            // Granting at the application level makes later permission checks pass, and the
            // callback below tells the activity, which would otherwise still wait for an answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // Each requested permission is answered as granted, in an array as long as the
            // request.
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            web.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return web;
    }

    @Test
    public void start() throws Exception {
        WebViewActivity web = launch();
        System.out.println("screen: " + web.getClass().getName());
        System.out.println("url: " + shadowOf(web.getWebView()).getLastLoadedUrl());
    }
}
