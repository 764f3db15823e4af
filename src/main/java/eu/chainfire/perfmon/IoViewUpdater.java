/*
 * Runs through PerfMonWindow's handler and shows one batch of device deltas, attaching the adapter
 * to ioList on the first batch only.
 */
package eu.chainfire.perfmon;

import android.view.View;

//读入、写入块的更新项
class IoViewUpdater implements Runnable {
	final IoPollTask updater;
	private final IoStat[] stats;
	//构造
	IoViewUpdater(IoPollTask poller, IoStat[] diffStats) {
		updater = poller;
		stats = diffStats;
	}
	//运行
	@Override
	public void run() {
		updater.owner.hideLoading();
		
		// Set before setAdapter, because attaching makes the list call getCount and so read the
		// array.
		updater.owner.ioAdapter.setStats(stats);
		
		if (updater.owner.ioList.getAdapter() == null) {
			updater.owner.ioList.setAdapter(updater.owner.ioAdapter);
			updater.owner.ioList.setDivider(null);
			updater.owner.ioList.setDividerHeight(0);
			
			updater.owner.setTouchListeners(new View[] { updater.owner.ioList } );
		}
		
		updater.owner.ioAdapter.notifyDataSetChanged();
	}
}
