// Stand-in for the fenvalio map SDK (com.fenvalio.android.maps, not served; its geocoding service is not
// reachable): finds the address of a point through android.location.Geocoder on a worker thread and hands
// it to the listener on the main thread (error 0 with the address; otherwise a non-zero error and null).
package com.fenvalio.android.maps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class TGeoDecode {
	private final OnGeoResultListener listener;

	public interface OnGeoResultListener {
		void onGeoDecodeResult(TGeoAddress address, int error);
	}

	/** The listener is also the Context the Geocoder runs in. */
	public TGeoDecode(OnGeoResultListener listener) {
		this.listener = listener;
	}

	public void search(final GeoPoint point) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				TGeoAddress found = null;
				int error = 1;
				try {
					List<Address> list = new Geocoder((Context) listener).getFromLocation(
							point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6, 1);
					if (list != null && !list.isEmpty()) {
						found = new TGeoAddress(list.get(0), point);
						error = 0;
					}
				} catch (IOException e) {
					error = 2;
				}
				final TGeoAddress address = found;
				final int err = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onGeoDecodeResult(address, err);
					}
				});
			}
		}, "TGeoDecode").start();
	}
}
