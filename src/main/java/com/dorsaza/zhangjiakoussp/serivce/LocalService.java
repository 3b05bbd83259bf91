/*
 * Requests Tencent location updates for the whole life of the service. On each fix without an
 * error, it stores the point as a GeoPoint in micro-degrees and posts a LocationEvent on the
 * default EventBus. The static point is volatile, so any thread can read the latest fix through
 * getMyGeoPoint; before the first fix it returns the fixed default.
 */
package com.dorsaza.zhangjiakoussp.serivce;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorsaza.zhangjiakoussp.event.LocationEvent;
import com.fenvalio.android.maps.GeoPoint;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import de.greenrobot.event.EventBus;

/**
 * 定位服务：保存最新定位点，每次定位成功发送LocationEvent
 */
public class LocalService extends Service implements TencentLocationListener {

	// 首次定位前使用张家口市中心
	private static volatile GeoPoint myGeoPoint = new GeoPoint(40770000, 114880000);
	private TencentLocationManager locationManager;

	public static GeoPoint getMyGeoPoint() {
		return myGeoPoint;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		TencentLocationRequest request = TencentLocationRequest.create();
		request.setAllowCache(true);
		request.setAllowGPS(true);
		request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_GEO);
		locationManager = TencentLocationManager.getInstance(this);
		// WGS84
		locationManager.setCoordinateType(1);
		locationManager.requestLocationUpdates(request, this);
	}

	@Override
	public void onDestroy() {
		// Stops updates so that the manager no longer calls back into a destroyed service.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; it works only as a started service.
		return null;
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
		// Failed fixes are dropped, and the last good point is kept.
		if (error != TencentLocation.ERROR_OK) {
			return;
		}
		// Degrees times 1e6, truncated: a latitude of 40.77 becomes 40770000.
		myGeoPoint = new GeoPoint((int) (location.getLatitude() * 1e6),
				(int) (location.getLongitude() * 1e6));
		EventBus.getDefault().post(new LocationEvent(location, error, reason, myGeoPoint));
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
	}
}
