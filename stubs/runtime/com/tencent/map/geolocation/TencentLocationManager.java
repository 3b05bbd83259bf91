// Stand-in for the Tencent location SDK (com.tencent.map.geolocation, a location service, not served): hands
// a request on to Android's LocationManager (GPS when allowed, and network) and calls the listener on the
// looper given, or the caller's (the main looper for a thread without one). When the request level asks for
// names, each fix is looked up with android.location.Geocoder on a worker thread first. Coordinates are the
// providers' (WGS-84) whatever setCoordinateType says.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TencentLocationManager {
    /** milliseconds between fixes */
    private static final long INTERVAL = 10000;
    private static TencentLocationManager instance;
    private final Context context;
    private final LocationManager locationManager;
    private final Map<TencentLocationListener, LocationListener> listeners = new ConcurrentHashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new TencentLocationManager(context.getApplicationContext());
        return instance;
    }

    /** 0 GCJ-02, 1 WGS-84: the fixes here are always the providers' WGS-84. */
    public void setCoordinateType(int coordinateType) {
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        Looper looper = Looper.myLooper();
        return requestLocationUpdates(request, listener, looper != null ? looper : Looper.getMainLooper());
    }

    /** Returns 0, or 2 when the app may not read the location. A listener asked for again replaces its request. */
    private int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener,
                                       Looper looper) {
        removeUpdates(listener);
        final Handler handler = new Handler(looper);
        LocationListener registered = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(request, listener, this, location, handler);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onStatusUpdate(provider, TencentLocationListener.STATUS_ENABLED, provider + " enabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onStatusUpdate(provider, TencentLocationListener.STATUS_DISABLED, provider + " disabled");
            }
        };
        listeners.put(listener, registered);
        try {
            Location last = null;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if ((provider.equals(LocationManager.GPS_PROVIDER) && !request.isAllowGPS())
                        || !locationManager.getAllProviders().contains(provider))
                    continue;
                // Each provider is polled every INTERVAL ms with no minimum distance, because this
                // stub's request carries no interval, unlike the Tencent SDK's request, which sets
                // one with setInterval.
                locationManager.requestLocationUpdates(provider, INTERVAL, 0, registered, looper);
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime()))
                    last = known;
            }
            if (request.isAllowCache() && last != null)
                deliver(request, listener, registered, last, handler);
        } catch (SecurityException e) {
            removeUpdates(listener);
            return 2;
        }
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener registered = listeners.remove(listener);
        if (registered != null)
            locationManager.removeUpdates(registered);
    }

    private void deliver(final TencentLocationRequest request, final TencentLocationListener listener,
                         final LocationListener registered, final Location location, final Handler handler) {
        if (request.getRequestLevel() == TencentLocationRequest.REQUEST_LEVEL_GEO) {
            post(listener, registered, new Fix(location, null), TencentLocation.ERROR_OK, "OK", handler);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(),
                            location.getLongitude(), 1);
                    Address address = found == null || found.isEmpty() ? null : found.get(0);
                    post(listener, registered, new Fix(location, address), TencentLocation.ERROR_OK, "OK", handler);
                } catch (IOException e) {
                    post(listener, registered, new Fix(location, null), TencentLocation.ERROR_NETWORK,
                            String.valueOf(e.getMessage()), handler);
                }
            }
        }, "TencentLocation").start();
    }

    /** Calls the listener on its looper, unless its request was removed meanwhile. */
    private void post(final TencentLocationListener listener, final LocationListener registered, final Fix fix,
                      final int error, final String reason, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.get(listener) == registered)
                    listener.onLocationChanged(fix, error, reason);
            }
        });
    }

    private static class Fix implements TencentLocation {
        private final Location location;
        private final Address address;

        Fix(Location location, Address address) {
            this.location = location;
            this.address = address;
        }

        public double getLatitude() {
            return location.getLatitude();
        }

        public double getLongitude() {
            return location.getLongitude();
        }

        public String getNation() {
            return address == null ? null : address.getCountryName();
        }

        public String getProvince() {
            return address == null ? null : address.getAdminArea();
        }

        public String getCity() {
            return address == null ? null : address.getLocality();
        }

        public String getDistrict() {
            return address == null ? null : address.getSubLocality();
        }

        public String getName() {
            return address == null ? null : address.getFeatureName();
        }
    }
}
