/*
 * Item handler for a two-entry follow list: it maps the clicked index to a web page, opens it with
 * a view intent and then finishes the activity.
 */
package eu.chainfire.perfmon;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class FollowItemListener implements DialogInterface.OnClickListener {
	final LaunchActivity activity;
	
	FollowItemListener(LaunchActivity a) {
		activity = a;
	}
	
	/**
	 * Item 0 opens Twitter, item 1 Google Plus; either ends the activity.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			if (which == 0) {
				myIntent.setData(Uri.parse("https://twitter.com/ExamplePublisher"));
			} else {
				// Any index other than 0 lands here.
				myIntent.setData(Uri.parse("https://plus.google.com/+ExamplePublisher"));
			}
			activity.startActivity(myIntent);
		} catch (Exception e) {
		}
		// Reached even if startActivity throws, so the activity ends either way.
		activity.finish();
	}
}
