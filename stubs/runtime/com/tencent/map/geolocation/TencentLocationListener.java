// Stand-in for the Tencent location SDK (com.tencent.map.geolocation, a location service, not served):
// receives fixes (error is TencentLocation.ERROR_*) and providers being switched on or off.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    int STATUS_DISABLED = 0;
    int STATUS_ENABLED = 1;

    void onLocationChanged(TencentLocation location, int error, String reason);

    /** name is the Android provider ("gps", "network"), status STATUS_ENABLED or STATUS_DISABLED. */
    void onStatusUpdate(String name, int status, String desc);
}
