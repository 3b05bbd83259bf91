/*
 * Robolectric test that launches the app through StartApp. It checks the first web screen is a
 * NewWebViewActivity showing the list page, that App.getInstance is set, and that LocalService was
 * started. It then fills the image loader's disk cache past its limit and waits for the oldest
 * entry's file to go.
 */
package com.dorsaza.lygssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.dorsaza.zhangjiakoussp.app.App;
import com.dorsaza.zhangjiakoussp.serivce.LocalService;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorsaza.com.webview.library.activity.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherReachesTheWebApp() throws Exception {
        WebViewActivity web = StartApp.launch();

        assertEquals(NewWebViewActivity.class, web.getClass());
        assertEquals("http://203.0.113.10:7290/LianYunGangWuRanYuanApp4Java/ssppage/views/ListInfo/index.html",
                shadowOf(web.getWebView()).getLastLoadedUrl());
        assertNotNull(App.getInstance());
        assertEquals(LocalService.class.getName(), shadowOf(web).getNextStartedService().getComponent().getClassName());

        // the image loader's disk cache keeps at most 100 files
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        // Saved first and its File kept, so that file's removal shows an eviction happened.
        cache.save("image0", new ByteArrayInputStream(new byte[1]), null);
        File first = cache.get("image0");
        // image1 to image100 bring the cache to 101 entries, one over the limit.
        for (int i = 1; i <= 100; i++) {
            cache.save("image" + i, new ByteArrayInputStream(new byte[1]), null);
        }
        // Waits rather than asserting at once, since removal may happen after the last save
        // returns.
        TestSupport.waitUntil(() -> !first.exists());
    }
}
