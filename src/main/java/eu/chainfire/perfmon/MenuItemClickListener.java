/*
 * Turns a menu click into either flags in the checked array or one of three actions, then carries
 * out exactly one outcome. Positions 0 to 3 flag one entry, 4 flags every entry, 5 selects
 * close-all, 6 a market search and 7 the follow dialog. Any other position changes nothing and
 * falls through to the last branch. The follow dialog is the only outcome that leaves the activity
 * running.
 */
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
		boolean showfollow = false;
		boolean showmarket = false;
		boolean closeall = false;
		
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
			showfollow = true;
			break;
		}

		// Precedence is follow, market, close-all, then the default, though each switch case sets
		// at most one of the three locals.
		if (showfollow) {
			activity.showFollowDialog();
		} else if (showmarket) {
			// Any failure to start the view intent, such as no app handling the market scheme, is
			// swallowed; the activity still finishes below.
			try {
				Intent myIntent = new Intent(Intent.ACTION_VIEW);
				myIntent.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));				
				activity.startActivity(myIntent);
			} catch (Exception e) {
			}
			activity.finish();
		} else if (closeall) {
			// checked index i pairs with ID_FGMONITOR, ID_CPUMONITOR, ID_IOMONITOR and ID_NETMONITOR
			// in that order. The open branch below and MenuCancelListener use the same pairing.
			if (PerfMonWindow.isMonitorOpen(PerfMonWindow.ID_FGMONITOR)) {
				StandOutWindow.b(context, PerfMonWindow.class, PerfMonWindow.ID_FGMONITOR);
			}
			if (PerfMonWindow.isMonitorOpen(PerfMonWindow.ID_CPUMONITOR)) {
				StandOutWindow.b(context, PerfMonWindow.class, PerfMonWindow.ID_CPUMONITOR);
			}
			if (PerfMonWindow.isMonitorOpen(PerfMonWindow.ID_IOMONITOR)) {
				StandOutWindow.b(context, PerfMonWindow.class, PerfMonWindow.ID_IOMONITOR);
			}
			if (PerfMonWindow.isMonitorOpen(PerfMonWindow.ID_NETMONITOR)) {
				StandOutWindow.b(context, PerfMonWindow.class, PerfMonWindow.ID_NETMONITOR);
			}
			activity.finish();
		} else {
			// Positions 0 to 4 and unknown positions end here: only flagged ids not yet open are
			// passed to StandOutWindow.a.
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
}
