// Stand-in for the fenvalio map SDK's native engine bridge (com.fenvalio.maps, not served): there is no
// native engine here, so its calls do nothing.
package com.fenvalio.maps;

public class AndroidJni {

	public static void DrawMap() {
	}

	public static void MapProcessAnimate() {
	}

	/** Turn-by-turn guidance info of the engine's navigation. */
	public static class NvGuideInfo {
	}
}
