/*
 * Follows a location fix from LocationManager through LocalService to SuiShouPaiMap's map view.
 * Before any fix, the shared point and the map center sit at the default. After the my-location
 * button and a GPS fix, the service's point, the overlay's marker and the map center all move to
 * the fix; a second fix moves only the marker. e6 prints a GeoPoint in microdegrees. LocalService
 * keeps the point in a static field, so the test puts the old value back at the end.
 */
package com.dorsaza.zhangjiakoussp.serivce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dorsaza.lygssp.TestSupport;
import com.dorsaza.zhangjiakoussp.app.App;
import com.dorsaza.zjkssp.activity.SuiShouPaiMap;
import com.dorsaza.zjksspk.R;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MylocationOverlay;
import com.fenvalio.android.maps.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocalServiceTest {

    @Test
    public void fixesReachTheMapAndItsButton() {
        TestSupport.startServer();
        App app = (App) RuntimeEnvironment.getApplication();
        app.init();
        // The location permissions are granted before the service is created below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        GeoPoint before = LocalService.getMyGeoPoint();
        // The default point, in microdegrees, before any fix.
        assertEquals("40770000,114880000", e6(before));

        ServiceController<LocalService> service = Robolectric.buildService(LocalService.class).create();
        SuiShouPaiMap map = Robolectric.buildActivity(SuiShouPaiMap.class).setup().get();
        MapView mapView = map.findViewById(R.id.suishoupai_map);
        MylocationOverlay layer = null;
        // Keeps the last MylocationOverlay it finds; if the map had none, layer stays null and the
        // next check throws.
        for (Overlay o : mapView.getOverlays()) {
            if (o instanceof MylocationOverlay) layer = (MylocationOverlay) o;
        }
        assertEquals("40770000,114880000", e6(mapView.getMapCenter()));
        // The marker has no point until the first fix arrives.
        assertNull(layer.getMyPoint());

        // The button is tapped before the first fix, and that fix then also recenters the map, as
        // the checks below show.
        map.findViewById(R.id.td_mylocation).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.5);
        fix.setLongitude(114.75);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        // 40.5 and 114.75 degrees become 40500000 and 114750000, and the service's point, the
        // marker and the center all agree.
        assertEquals("40500000,114750000", e6(LocalService.getMyGeoPoint()));
        assertEquals("40500000,114750000", e6(layer.getMyPoint()));
        assertEquals("40500000,114750000", e6(mapView.getMapCenter()));

        // the next fix moves only the icon, and the map draws it there
        shadowOf(mapView).clearWasInvalidated();
        fix.setLatitude(40.6);
        fix.setElapsedRealtimeNanos(Duration.ofSeconds(10).toNanos()); // fixes come 10 s apart
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("40600000,114750000", e6(layer.getMyPoint()));
        // The center stays at the first fix, while the marker follows the new latitude of 40.6.
        assertEquals("40500000,114750000", e6(mapView.getMapCenter()));
        assertTrue(shadowOf(mapView).wasInvalidated());
        service.destroy();
        // The static point is shared across tests, so the value read at the start is put back.
        ReflectionHelpers.setStaticField(LocalService.class, "myGeoPoint", before);
    }

    private static String e6(GeoPoint p) {
        // Microdegrees are degrees times 1,000,000: 40.5 becomes 40500000.
        return p.getLatitudeE6() + "," + p.getLongitudeE6();
    }
}
