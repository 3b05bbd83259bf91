// Stand-in for the fenvalio map SDK's label renderer (com.fenvalio.maps.Label, not served): the native
// engine that asks for labels is not here, so it draws nothing.
package com.fenvalio.maps.Label;

import android.content.Context;

public class MapLabelMan {

	public MapLabelMan(Context context) {
	}

	public void release() {
	}

	public void beginDraw() {
	}

	public void endDraw() {
	}

	public void setFont(int fontSize, int fontStyle, int[] texColor0, int[] texColor1) {
	}

	public void drawLablePoi(String poiText, int picId, int[] textureId, int x, int y) {
	}

	public void drawLabelRoad(String roadName, int[] positionId) {
	}

	public void clearLable() {
	}
}
