// Stand-in for the fenvalio map SDK's GL projection (com.fenvalio.maps.GLView, not served): the native GL
// renderer is not here, so there is no GL screen to convert from or to.
package com.fenvalio.maps.GLView;

public class GLProject {

	public void GLScreen2Screen(int x, int y, int[] screen) {
	}

	public void Screen2GLScreen(int x, int y, int[] glScreen) {
	}
}
