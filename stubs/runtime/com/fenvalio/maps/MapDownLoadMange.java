// Stand-in for the fenvalio map SDK's download queue (com.fenvalio.maps, not served): no map service is
// configured (LoadServicesURL) and no native engine takes the data, so nothing is queued or downloaded.
package com.fenvalio.maps;

import android.content.Context;
import android.os.Handler;

public class MapDownLoadMange {

	public MapDownLoadMange(Context context, Handler handler) {
	}

	public static class MapDownLoad {
		public int downloadtype;
		public String m_strUrl;
		public int m_iNumberx, m_iNumbery, m_iScale, m_iMaptype;
	}

	/** The queued request like this one, or null. */
	public MapDownLoad Finde(MapDownLoad download) {
		return null;
	}

	public void AddDownload(MapDownLoad download) {
	}

	public void onDestroy() {
	}
}
