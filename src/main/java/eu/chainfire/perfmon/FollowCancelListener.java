/*
 * Cancelling the dialog this listener is attached to finishes the LaunchActivity, whatever
 * triggered the cancel.
 */
package eu.chainfire.perfmon;

import android.content.DialogInterface;

class FollowCancelListener implements DialogInterface.OnCancelListener {
	final LaunchActivity activity;
	
	FollowCancelListener(LaunchActivity a) {
		activity = a;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
