// Stand-in for the fenvalio map SDK (com.fenvalio.android.maps, not served): the address TGeoDecode found
// for a point, read from an android.location.Address. The Geocoder gives one place, so the nearest POI,
// address and road are that place; distances (metres) and directions (the point as seen from the place,
// e.g. "东北") are measured from it (0 and null for a place without coordinates).
package com.fenvalio.android.maps;

import android.location.Address;
import android.location.Location;

public class TGeoAddress {
	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };
	private final Address address;
	private final int distance;
	private final String direction;

	TGeoAddress(Address address, GeoPoint point) {
		this.address = address;
		float[] results = new float[2];
		boolean placed = address.hasLatitude() && address.hasLongitude();
		if (placed)
			Location.distanceBetween(address.getLatitude(), address.getLongitude(),
					point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6, results);
		distance = Math.round(results[0]);
		direction = placed ? DIRECTIONS[Math.round((results[1] + 360) % 360 / 45) % 8] : null;
	}

	public String getPoiName() {
		return address.getFeatureName();
	}

	public String getPoiDirection() {
		return direction;
	}

	public int getPoiDistance() {
		return distance;
	}

	public String getCity() {
		return address.getLocality();
	}

	/** The province, city and district together, e.g. 河北省张家口市桥西区. */
	public String getFullName() {
		StringBuilder b = new StringBuilder();
		for (String s : new String[] { address.getAdminArea(), address.getLocality(), address.getSubLocality() }) {
			if (s != null)
				b.append(s);
		}
		return b.toString();
	}

	public String getAddress() {
		return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
	}

	public String getAddrDirection() {
		return direction;
	}

	public int getAddrDistance() {
		return distance;
	}

	public String getRoadName() {
		return address.getThoroughfare();
	}

	public int getRoadDistance() {
		return distance;
	}
}
