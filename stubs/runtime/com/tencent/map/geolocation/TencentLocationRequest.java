// Stand-in for the Tencent location SDK (com.tencent.map.geolocation, a location service, not served): what
// a location request asks for.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    /** coordinates only; any other level (1 name, 3 name and nation/province/city/district) also looks up names */
    public static final int REQUEST_LEVEL_GEO = 0;

    private int requestLevel = REQUEST_LEVEL_GEO;
    private boolean allowCache = true;
    private boolean allowGPS = true;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public int getRequestLevel() {
        return requestLevel;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public boolean isAllowCache() {
        return allowCache;
    }

    /** Whether the last known fix may be given at once, before a new one arrives. */
    public TencentLocationRequest setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
        return this;
    }

    public boolean isAllowGPS() {
        return allowGPS;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGPS) {
        this.allowGPS = allowGPS;
        return this;
    }
}
