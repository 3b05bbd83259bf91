/*
 * Tests the JavaScript bridge that the web shell registers as "ssp": the first-open flag, opening
 * the main screen, the place-picking round trip, the notification ticker, and opening a URL in a
 * content web view. The shadowed Geocoder makes every place lookup return exactly one address,
 * named after the query plus "广场", so the picker's list always holds one row. The pick helper
 * drives pickPlace through PickupPlaceActivity and feeds that activity's result back to the web
 * activity. The single test runs its steps in order on the one shell activity that StartApp.launch
 * returns.
 */
package com.dorsaza.lygssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.zjkssp.activity.PickupPlaceActivity;
import com.dorsaza.zjksspk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import dorsaza.com.webview.library.activity.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SSPJsTest.SquareGeocoder.class)
public class SSPJsTest {

    /** The device's geocoder: every name is found as "<name>广场". */
    @Implements(Geocoder.class)
    public static class SquareGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max, double a, double b, double c, double d) {
            Address place = new Address(Locale.CHINA);
            place.setFeatureName(name + "广场");
            return Collections.singletonList(place);
        }
    }

    /** The page calls pickPlace; the place chosen in PickupPlaceActivity comes back to the page's callback. */
    private static String pick(WebViewActivity web, SSPJs ssp, String typed, boolean fromList) {
        ssp.pickPlace("showPlace()");
        // pickPlace has to start the picker for a result, because receiveResult below matches that
        // recorded intent to route the answer back to the web activity.
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        PickupPlaceActivity pick = Robolectric.buildActivity(PickupPlaceActivity.class, started.intent).setup().get();
        ListView list = pick.findViewById(R.id.setAddress_list);
        ((EditText) pick.findViewById(R.id.setaddress_editText)).setText(typed);
        // The lookup's reply is posted to the main looper from another thread, so this polls until
        // the adapter holds the single row the geocoder gives.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Tapping the row takes the geocoded name, and OK takes the typed text. So "人民" comes back
        // as "人民广场", while "花果山" comes back unchanged.
        if (fromList) {
            list.performItemClick(null, 0, 0);
        } else {
            pick.findViewById(R.id.ib_ok).performClick();
        }
        shadowOf(web).receiveResult(started.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // Runs the callback that onActivityResult posts, so the evaluated JavaScript is read only
        // after it has been sent.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web.getWebView()).getLastEvaluatedJavascript();
    }

    @Test
    public void bridge() throws Exception {
        WebViewActivity web = StartApp.launch();
        SSPJs ssp = (SSPJs) shadowOf(web.getWebView()).getJavascriptInterface("ssp");

        // The first read returns true and the second false, so reading the flag also clears it.
        assertTrue(ssp.isFirstOpen());
        assertFalse(ssp.isFirstOpen());
        ssp.openSSP();
        assertEquals(SuiShouPaiMainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // The chosen name is assigned to pickLoactionStr, then the callback string that was given
        // to pickPlace runs.
        assertEquals("javascript:var pickLoactionStr = \"人民广场\";showPlace();;", pick(web, ssp, "人民", true));
        assertEquals("javascript:var pickLoactionStr = \"花果山\";showPlace();;", pick(web, ssp, "花果山", false));

        ViewGroup root = (ViewGroup) web.getWebView().getParent();
        // The ticker is found as the last child of the web view's parent, so it must have been
        // added after every other child.
        TextView ticker = (TextView) root.getChildAt(root.getChildCount() - 1);
        // The two lines are shown for time = 2 seconds each: first "第一条", then "第二条" after 2 s,
        // and the ticker is hidden after another 2 s.
        ssp.showNotification("{\"data\":[\"第一条\",\"第二条\"],\"alpha\":0.8,\"width\":50,\"top\":10,\"time\":2}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ticker.getVisibility());
        assertEquals("第一条", ticker.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("第二条", ticker.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, ticker.getVisibility());

        String url = "http://203.0.113.10:7290/app/detail.html";
        ssp.openUrl(url);
        Intent open = shadowOf(web).getNextStartedActivity();
        ContentWebViewActivity content = Robolectric.buildActivity(ContentWebViewActivity.class, open).setup().get();
        assertEquals(url, shadowOf(content.getWebView()).getLastLoadedUrl());
        // With only one page loaded, Back finishes the content activity.
        content.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(content.isFinishing());
    }
}
