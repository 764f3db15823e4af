/*
 * On dialog cancel, checks the first four entries of the checked flag array, paired in order with
 * ID_FGMONITOR, ID_CPUMONITOR, ID_IOMONITOR and ID_NETMONITOR. For each flagged id that
 * PerfMonWindow.isMonitorOpen reports as not open, it calls StandOutWindow.a. It then finishes the
 * activity. The array needs at least four entries, and the isMonitorOpen test keeps an open id
 * from being passed again.
 */
package eu.chainfire.perfmon;

import android.content.Context;
import android.content.DialogInterface;

import wei.mark.standout.StandOutWindow;

class MenuCancelListener implements DialogInterface.OnCancelListener {
	final LaunchActivity activity;
	private final boolean[] checked;
	private final Context context;
	
	MenuCancelListener(LaunchActivity a, boolean[] c, Context x) {
		activity = a;
		checked = c;
		context = x;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if (checked[0] && !PerfMonWindow.isMonitorOpen(PerfMonWindow.ID_FGMONITOR)) {
			StandOutWindow.a(context, PerfMonWindow.class, PerfMonWindow.ID_FGMONITOR);
		}
		if (checked[1] && !PerfMonWindow.isMonitorOpen(PerfMonWindow.ID_CPUMONITOR)) {
			StandOutWindow.a(context, PerfMonWindow.class, PerfMonWindow.ID_CPUMONITOR);
		}
		if (checked[2] && !PerfMonWindow.isMonitorOpen(PerfMonWindow.ID_IOMONITOR)) {
			StandOutWindow.a(context, PerfMonWindow.class, PerfMonWindow.ID_IOMONITOR);
		}
		if (checked[3] && !PerfMonWindow.isMonitorOpen(PerfMonWindow.ID_NETMONITOR)) {
			StandOutWindow.a(context, PerfMonWindow.class, PerfMonWindow.ID_NETMONITOR);
		}
		activity.finish();
	}
}
