/*
 * Event carrying a location result. The constructor copies only latitude and longitude from a
 * non-null TencentLocation into a new android.location.Location with an empty provider name, next
 * to the error code, reason text and GeoPoint.
 */
package com.dorsaza.zhangjiakoussp.event;

import android.location.Location;

import com.tencent.map.geolocation.TencentLocation;
import com.fenvalio.android.maps.GeoPoint;

public class LocationEvent {
	public int error;
	public GeoPoint geoPoint;
	public String reason;
	public Location location;
	
	
	public LocationEvent(
			TencentLocation location, 
			int error, 
			String reason,
			GeoPoint geoPoint) {
		Location androidLocation = new Location("");
		androidLocation.setLatitude(location.getLatitude());
		androidLocation.setLongitude(location.getLongitude());	
		this.geoPoint = geoPoint;
		this.location = androidLocation;
		this.error = error;
		this.reason = reason;
	}
}
