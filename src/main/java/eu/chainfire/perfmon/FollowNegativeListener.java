/*
 * Any click delivered to this listener finishes the LaunchActivity, whichever button or item is
 * given.
 */
package eu.chainfire.perfmon;

import android.content.DialogInterface;

class FollowNegativeListener implements DialogInterface.OnClickListener {

	final LaunchActivity activity;
	
	FollowNegativeListener(LaunchActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
