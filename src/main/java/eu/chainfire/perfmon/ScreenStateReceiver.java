/*
 * Pauses every monitor held in the static PerfMonWindow.monitors map when the screen turns off,
 * and resumes them all when it turns on. It does this by calling setPaused on each entry looked up
 * by key. Broadcasts with any other action leave the monitors untouched.
 */
package eu.chainfire.perfmon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for screen on/off events
 */
class ScreenStateReceiver extends BroadcastReceiver {
	final PerfMonWindow window;
	
	ScreenStateReceiver(PerfMonWindow w) {
		super();
		window = w;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			for (Integer id: PerfMonWindow.monitors.keySet()) {
				PerfMonWindow.monitors.get(id).setPaused(false);
			}
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			for (Integer id: PerfMonWindow.monitors.keySet()) {
				PerfMonWindow.monitors.get(id).setPaused(true);
			}
		}
	}
}
