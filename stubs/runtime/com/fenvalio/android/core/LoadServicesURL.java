// Stand-in for the fenvalio map SDK (com.fenvalio.android.core, not served): the addresses of the map's
// vector, tile and layer services. None is configured here, so the engine downloads nothing.
package com.fenvalio.android.core;

public class LoadServicesURL {

	public static String getVectorService() {
		return null;
	}

	public static String getTileService() {
		return null;
	}

	public static String getLayerService() {
		return null;
	}
}
