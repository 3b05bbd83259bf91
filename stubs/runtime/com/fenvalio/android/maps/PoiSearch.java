// Stand-in for the fenvalio map SDK (com.fenvalio.android.maps, not served; its search service is not
// reachable): looks places up by name through android.location.Geocoder on a worker thread and hands the
// result to the listener on the main thread.
package com.fenvalio.android.maps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private final Context context;
	private final OnGetPoiResultListener listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int count = 10;
	/** raised by cancelSearch and by each search, so older results are dropped */
	private volatile int generation;

	public PoiSearch(Context context, OnGetPoiResultListener listener, MapView mapView) {
		this.context = context;
		this.listener = listener;
	}

	/** Places per province in the SDK's reply; the Geocoder gives none. */
	public static class ProvinceInfo {
	}

	/** The most places one search returns. */
	public void setCount(int count) {
		this.count = count;
	}

	public void cancelSearch() {
		generation++;
	}

	/** Places named like keyword within radius metres of center. */
	public void search(final String keyword, final GeoPoint center, final int radius) {
		final int mine = ++generation;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<PoiInfo> pois = null;
				int error = 0;
				try {
					double lat = center.getLatitudeE6() / 1E6, lon = center.getLongitudeE6() / 1E6;
					double dLat = radius / 111320.0, dLon = dLat / Math.cos(Math.toRadians(lat));
					List<Address> found = new Geocoder(context).getFromLocationName(keyword, count,
							lat - dLat, lon - dLon, lat + dLat, lon + dLon);
					pois = new ArrayList<PoiInfo>();
					for (Address a : found) {
						PoiInfo poi = new PoiInfo();
						poi.mStrName = a.getFeatureName();
						poi.mStrAddr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
						pois.add(poi);
					}
				} catch (IOException e) {
					error = 1;
				}
				final ArrayList<PoiInfo> poiList = pois;
				final int err = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mine == generation)
							listener.OnGetPoiResult(poiList, null, keyword, err);
					}
				});
			}
		}, "PoiSearch").start();
	}
}
