/*
 * Runs through PerfMonWindow's handler, hides the loading view and shows one batch of interface
 * deltas, attaching the adapter to netList on the first batch only.
 */
package eu.chainfire.perfmon;

import android.view.View;

class NetViewUpdater implements Runnable {
	final NetPollTask updater;
	private final NetStat[] stats;
	
	NetViewUpdater(NetPollTask poller, NetStat[] netStats) {
		updater = poller;
		stats = netStats;
	}

	@Override
	public void run() {
		updater.owner.hideLoading();
		
		// Comes before setAdapter, since attaching makes the list call getCount on the array.
		updater.owner.netAdapter.setStats(stats);
		
		if (updater.owner.netList.getAdapter() == null) {
			updater.owner.netList.setAdapter(updater.owner.netAdapter);
			updater.owner.netList.setDivider(null);
			updater.owner.netList.setDividerHeight(0);
			
			updater.owner.setTouchListeners(new View[] { updater.owner.netList } );
		}
		
		updater.owner.netAdapter.notifyDataSetChanged();
	}
}
