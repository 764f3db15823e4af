/*
 * Records a baseline of interface counters and creates the NetAdapter. Then, about once a second,
 * it matches new and old samples by interface name, builds deltas with computeNetDelta and posts
 * them to a NetViewUpdater.
 */
package eu.chainfire.perfmon;

import android.os.SystemClock;

class NetPollTask implements Runnable {
	final NetWindow owner;
	//新建NetPollTask
	NetPollTask(NetWindow window) {
		owner = window;
	}

	@Override
	public void run() {//注释参考CpuPollTask
		StatsReader collector = new StatsReader(owner.context);
		NetStat[] oldStats = collector.getNetStats();
		owner.netAdapter = new NetAdapter(owner, owner.context, collector);
		
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}

		while (owner.running) {
			long time = SystemClock.elapsedRealtime();
			
			if (!owner.paused) {
				NetStat[] newStats = collector.getNetStats();
				
				// The first pass sizes diffStats exactly and the second fills it in newStats
				// order. An interface seen in only one of the two samples gets no row that round.
				int commondevnum = 0;
				for (int i=0; i<newStats.length; i++) {
					for (int j=0; j<oldStats.length; j++) {
						if (newStats[i].name.equals(oldStats[j].name)) {
							commondevnum++;
						}
					}
				}
				NetStat[] diffStats = new NetStat[commondevnum];
				int index = 0;
				
				for (int i=0; i<newStats.length; i++) {
					for (int j=0; j<oldStats.length; j++) {
						if (newStats[i].name.equals(oldStats[j].name)) {
							diffStats[index++] = collector.computeNetDelta(newStats[i], oldStats[j]);
						}
					}
				}
				
				if (owner.running && !owner.paused) {
					owner.owner.handler.post(new NetViewUpdater(this, diffStats));
				}

				// Replaced only while not paused, so the first delta after a pause spans the whole
				// pause.
				oldStats = newStats;
			}

			time += 1000;
			try {
				Thread.sleep(Math.max(500, time - SystemClock.elapsedRealtime()));
			} catch (Exception e) {
			}
		}
	}
}
