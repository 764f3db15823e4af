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
		NetStat[] stats2 = null;
		stats2 = collector.getNetStats();
		owner.netAdapter = new NetAdapter(owner, owner.context, collector);
		
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}

		while (owner.running) {
			long time = SystemClock.elapsedRealtime();
			
			if (!owner.paused) {
				NetStat[] stats1 = collector.getNetStats();
				
				// Same matching as IoPollTask: only interfaces present in both samples get a rate,
				// and diffStats is sized by this count first.
				int commondevnum = 0;
				for (int i=0; i<stats1.length; i++) {
					for (int j=0; j<stats2.length; j++) {
						if (stats1[i].name.equals(stats2[j].name)) {
							commondevnum++;
						}
					}
				}
				NetStat[] diffStats = new NetStat[commondevnum];
				int index = 0;
				
				for (int i=0; i<stats1.length; i++) {
					for (int j=0; j<stats2.length; j++) {
						if (stats1[i].name.equals(stats2[j].name)) {
							NetStat diff = collector.computeNetDelta(stats1[i], stats2[j]);
							diffStats[index++] = diff;
						}
					}
				}
				
				if (owner.running && !owner.paused) {
					owner.owner.handler.post(new NetViewUpdater(this, diffStats));
				}

				// Baseline moves only on sampled rounds, so a resume measures against the last
				// sample before the pause.
				stats2 = stats1;
			}

			time += 1000;
			try {
				Thread.sleep(Math.max(500, time - SystemClock.elapsedRealtime()));
			} catch (Exception e) {
			}
		}
	}
}
