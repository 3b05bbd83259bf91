/*
 * Robolectric tests for the share map, opened from the main share list. setUp starts the test
 * server, initialises the app, builds SuiShouPaiActivity and waits for real rows in its list. Each
 * test starts SuiShouPaiMap with the intent the list screen just started, then waits until the
 * PublicFlatOverlayMain overlay holds the expected number of markers. One test taps a marker,
 * drags the map so it reloads, and clicks the popup through to the detail screen; the other opens
 * the map for one row's place.
 */
package com.dorsaza.zjkssp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.lygssp.TestSupport;
import com.dorsaza.zhangjiakoussp.app.App;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShareListResponse;
import com.dorsaza.zjksspk.R;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Overlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuiShouPaiMapTest {
    private SuiShouPaiActivity main;
    private ListView list;

    @Before
    public void setUp() {
        TestSupport.startServer();
        ((App) RuntimeEnvironment.getApplication()).init();
        main = Robolectric.buildActivity(SuiShouPaiActivity.class).setup().get();
        list = (ListView) main.findViewById(R.id.listview);
        // Headers count in the adapter's getCount, so the wait needs more items than headers
        // before any share row exists.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
    }

    private static int markers(MapView map) {
        // -1 means the overlay is not on the map yet, so a wait for a count, even 0, cannot pass
        // early.
        return overlay(map) == null ? -1 : overlay(map).size();
    }

    private static SuiShouPaiMap.PublicFlatOverlayMain overlay(MapView map) {
        for (Overlay o : map.getOverlays()) {
            if (o instanceof SuiShouPaiMap.PublicFlatOverlayMain) {
                return (SuiShouPaiMap.PublicFlatOverlayMain) o;
            }
        }
        return null;
    }

    private static void touch(View v, int action, int x, int y) {
        // Down, move and up events all carry time 0 and no meta state; only the action and the
        // position differ.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void nearSharesAsMarkersPopupOpensDetailPanReloads() {
        main.findViewById(R.id.button_intomain).performClick();
        SuiShouPaiMap map = Robolectric.buildActivity(SuiShouPaiMap.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final MapView view = (MapView) map.findViewById(R.id.suishoupai_map);
        // within 100 km of the start point: shares 2, 1, 4 (newest first)
        TestSupport.waitUntil(() -> markers(view) == 3);

        // Item 1 is share 1 in the newest-first order; its point is projected to screen pixels and
        // tapped one pixel above.
        Point at = view.getProjection().toPixels(overlay(view).getItem(1).getPoint(), null);
        touch(view, MotionEvent.ACTION_DOWN, at.x, at.y - 1);
        touch(view, MotionEvent.ACTION_UP, at.x, at.y - 1);
        TextView name = (TextView) map.findViewById(R.id.public_flat_adpter_nicheng);
        // The popup root is taken as the name view's grandparent, so its visibility and its click
        // stand for the whole popup.
        View pop = (View) name.getParent().getParent();
        assertEquals(View.VISIBLE, pop.getVisibility());
        assertEquals("张三", name.getText().toString());

        // a drag down moves the centre north: share 5 comes within range, ahead of share 1
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // A drag of 1600 pixels downwards, from y 100 to y 1700.
        touch(view, MotionEvent.ACTION_MOVE, 100, 1700);
        touch(view, MotionEvent.ACTION_UP, 100, 1700);
        TestSupport.waitUntil(() -> markers(view) == 4);
        assertEquals(View.VISIBLE, pop.getVisibility());
        pop.performClick();
        Intent detail = shadowOf(map).getNextStartedActivity();
        ShareListResponse share = detail.getParcelableExtra("ShiTiLei");
        // The popup still refers to share 1 after the reload added share 5, and the detail extra
        // carries the loaded head image.
        assertEquals("1", share.ShareID);
        assertNotNull(share.headDrawable);
        assertEquals(View.GONE, pop.getVisibility());
    }

    @Test
    public void rowPlaceShowsOnlyThatShare() {
        // rows: shares 5, 2, 1, 4
        list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list).findViewById(R.id.tianjiaweizhi).performClick();
        SuiShouPaiMap map = Robolectric.buildActivity(SuiShouPaiMap.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final MapView view = (MapView) map.findViewById(R.id.suishoupai_map);
        TestSupport.waitUntil(() -> markers(view) == 1);
        // E6 values are degrees times a million, so 40824400 is 40.8244 degrees, the same latitude
        // the single marker holds.
        assertEquals(40824400, view.getMapCenter().getLatitudeE6());
        assertEquals(114887500, view.getMapCenter().getLongitudeE6());
        assertEquals(40824400, overlay(view).getItem(0).getPoint().getLatitudeE6());
    }
}
