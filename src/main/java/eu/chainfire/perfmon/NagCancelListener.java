/*
 * Cancelling the dialog finishes the LaunchActivity outright, unlike NagDismissListener, which
 * goes on to the menu.
 */
package eu.chainfire.perfmon;

import android.content.DialogInterface;

class NagCancelListener implements DialogInterface.OnCancelListener {
	final LaunchActivity activity;
	
	NagCancelListener(LaunchActivity a) {
		activity = a;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
