/*
 * A click calls the activity's showMenu instead of finishing it, so the flow continues to the
 * menu.
 */
package eu.chainfire.perfmon;

import android.content.DialogInterface;

class NagDismissListener implements DialogInterface.OnClickListener {
	final LaunchActivity activity;
	
	NagDismissListener(LaunchActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showMenu();
	}
}
