// Stand-in for the fenvalio map SDK (com.fenvalio.android.maps, not served): one place found by PoiSearch.
package com.fenvalio.android.maps;

public class PoiInfo {
	public String mStrName;
	public String mStrAddr;
}
