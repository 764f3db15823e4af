/*
 * Takes a baseline of disk counters and creates the IoAdapter. Then, about once a second, it pairs
 * each new device sample with the earlier one of the same name and turns each pair into a delta
 * through computeDiskDelta. The resulting array is posted to an IoViewUpdater.
 */
package eu.chainfire.perfmon;

import android.os.SystemClock;

//基本上大多数都在模仿CpuPollTask
class IoPollTask implements Runnable {
	final IoWindow owner;
	
	IoPollTask(IoWindow window) {
		owner = window;
	}

	@Override
	public void run() {
		StatsReader collector = new StatsReader(owner.context);
		//上一次的I/O状态
		IoStat[] oldStats = collector.getDiskStats();//获取初始I/O状态
		owner.ioAdapter = new IoAdapter(owner, owner.context, collector);//新建I/O适配器
		try {//休眠一秒
			Thread.sleep(1000);
		} catch (Exception e) {
		}

		while (owner.running) {
			long time = SystemClock.elapsedRealtime();
			
			if (!owner.paused) {
				IoStat[] newStats = collector.getDiskStats();
				
				// Counting the matches first sizes diffStats exactly. A device present in only one
				// sample is left out that round: an old sda and sdb with a new sda and sdc give
				// one entry.
				int commondevnum = 0;
				for (int i=0; i<newStats.length; i++) {
					for (int j=0; j<oldStats.length; j++) {
						if (newStats[i].name.equals(oldStats[j].name)) {
							commondevnum++;
						}
					}
				}
				IoStat[] diffStats = new IoStat[commondevnum];
				int index = 0;
				
				for (int i=0; i<newStats.length; i++) {
					for (int j=0; j<oldStats.length; j++) {
						if (newStats[i].name.equals(oldStats[j].name)) {
							diffStats[index++] = collector.computeDiskDelta(newStats[i], oldStats[j]);
						}
					}
				}
				
				if (owner.running && !owner.paused) {
					owner.owner.handler.post(new IoViewUpdater(this, diffStats));					
				}
				
				// Replaced only while not paused, so the first delta after a pause is taken
				// against the last sample before it.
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
