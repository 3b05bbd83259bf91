// Stand-in for the Tencent location SDK (com.tencent.map.geolocation, a location service, not served): one
// fix. Coordinates come from Android's location providers; the names (null at REQUEST_LEVEL_GEO or when
// none is known) from android.location.Geocoder.
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;
    /** the names could not be looked up; the coordinates are still good */
    int ERROR_NETWORK = 1;

    double getLatitude();

    double getLongitude();

    String getNation();

    String getProvince();

    String getCity();

    String getDistrict();

    String getName();
}
