package eu.chainfire.perfmon;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import wei.mark.standout.StandOutWindow;

class MenuItemClickListener implements DialogInterface.OnClickListener {
	final LaunchActivity activity;
	private final boolean[] checked;
	private final Context context;
	
	MenuItemClickListener(LaunchActivity a, boolean[] c, Context x) {
		activity = a;
		checked = c;
		context = x;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean showquick = false;
		boolean showmarket = false;
		boolean closeall = false;
		
		// Items 0-3 mark one monitor, 4 marks all, 5 acts on open monitors, 6 opens a store search
		// and 7 shows the follow dialog.
		switch (which) {
		case 0:
			checked[0] = true;
			break;
		case 1:
			checked[1] = true;
			break;
		case 2:
			checked[2] = true;
			break;
		case 3:
			checked[3] = true;
			break;
		case 4:
			for (int i = 0; i < checked.length; i++) {
				checked[i] = true;
			}
			break;
		case 5:
			closeall = true;
			break;
		case 6:
			showmarket = true;
			break;
		case 7:
			showquick = true;
			break;
		}

		// Only the follow dialog branch leaves the activity running; every other branch finishes
		// it.
		if (showquick) {
			activity.showFollowDialog();
		} else if (showmarket) {
			try {
				Intent myIntent = new Intent(Intent.ACTION_VIEW);
				myIntent.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));				
				activity.startActivity(myIntent);
			} catch (Exception e) {
			}
			activity.finish();
		} else if (closeall) {
			// checked index i pairs with ids 256, 768, 512 and 1024 in that order. The open branch
			// below and MenuCancelListener use the same pairing.
			if (PerfMonWindow.isMonitorOpen(256)) {
				StandOutWindow.b(context, PerfMonWindow.class, 256);
			}
			if (PerfMonWindow.isMonitorOpen(768)) {
				StandOutWindow.b(context, PerfMonWindow.class, 768);
			}
			if (PerfMonWindow.isMonitorOpen(512)) {
				StandOutWindow.b(context, PerfMonWindow.class, 512);
			}
			if (PerfMonWindow.isMonitorOpen(1024)) {
				StandOutWindow.b(context, PerfMonWindow.class, 1024);
			}
			activity.finish();
		} else {
			// Ids already open are skipped.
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
}
