/*
 * Dialog click handler that asks the platform to view this app's store listing, built from the
 * activity's package name, then finishes the activity.
 */
package eu.chainfire.perfmon;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class BuyListener implements DialogInterface.OnClickListener {
	final LaunchActivity activity;
	
	BuyListener(LaunchActivity a) {
		activity = a;
	}
	
	/**
	 * Opens this package's store page and ends the activity.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			myIntent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
			activity.startActivity(myIntent);
		} catch (Exception e) {
		}
		// Runs even when no app handles the market URI, because the catch swallows that failure.
		activity.finish();
	}
}
