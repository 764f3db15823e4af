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
		if (checked[0] && !PerfMonWindow.isMonitorOpen(256)) {
			StandOutWindow.a(context, PerfMonWindow.class, 256);
		}
		if (checked[1] && !PerfMonWindow.isMonitorOpen(768)) {
			StandOutWindow.a(context, PerfMonWindow.class, 768);
		}
		if (checked[2] && !PerfMonWindow.isMonitorOpen(512)) {
			StandOutWindow.a(context, PerfMonWindow.class, 512);
		}
		if (checked[3] && !PerfMonWindow.isMonitorOpen(1024)) {
			StandOutWindow.a(context, PerfMonWindow.class, 1024);
		}
		activity.finish();
	}
}
