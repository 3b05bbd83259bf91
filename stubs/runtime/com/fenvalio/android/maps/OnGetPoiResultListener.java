// Stand-in for the fenvalio map SDK (com.fenvalio.android.maps, not served): receives PoiSearch results.
package com.fenvalio.android.maps;

import java.util.ArrayList;

public interface OnGetPoiResultListener {
	/** poiList is null when the search failed (error != 0); data is null: the Geocoder gives no per-province counts. */
	void OnGetPoiResult(ArrayList<PoiInfo> poiList, ArrayList<PoiSearch.ProvinceInfo> data, String keyword, int error);
}
