// Stand-in for the fenvalio map SDK's animation timer (com.fenvalio.maps.Utils, not served): the native
// engine has no animation to advance here, so the timer never ticks.
package com.fenvalio.maps.Utils;

public class UtilTimer {

	public interface OnTimerListener {
		void onTimer(int timerID);

		void onTimerEnd(int timerID);
	}

	public UtilTimer(OnTimerListener listener) {
	}

	public void startTimer(int timerID, int intervalMs) {
	}
}
