/*
 * Samples CPU ticks and the foreground app about once a second on its own thread. It posts each
 * sample, together with the previous app sample, through PerfMonWindow's handler to a
 * ForegroundViewUpdater.
 */
package eu.chainfire.perfmon;

import android.os.SystemClock;

class ForegroundPollTask implements Runnable {
	final ForegroundWindow owner;
	
	ForegroundPollTask(ForegroundWindow window) {
		owner = window;
	}
	
	@Override
	public void run() {
		//首先获得StatsReader的一个对象
		StatsReader collector = new StatsReader(owner.context);//新建收集者
		// Starts null, so the first posted update shows no CPU figures.
		ProcessStat oldStat = null;//老状态对象
		
		try {
			Thread.sleep(250);//休眠250ms
		} catch (Exception e) {
		}
		
		while (owner.running) {//循环——若owner被操作可运行
			long time = SystemClock.elapsedRealtime();
			
			if (!owner.paused) {//若未暂停
				CpuStat[] cpuStats = collector.refreshCpuStats();//获得CPU的状态与频率
				ProcessStat newStat = collector.getForegroundApp();//获得前台信息

				if (owner.running && !owner.paused) {
					//交给主线程更新前台应用页面
					owner.owner.handler.post(new ForegroundViewUpdater(this, newStat, oldStat, collector,  cpuStats));	
				}
				
				oldStat = newStat;
			}
			
			time += 1000;
			try {
				// Aims for one second per loop but never sleeps under 500 ms: 200 ms of work
				// leaves an 800 ms sleep, and 700 ms of work still sleeps 500.
				Thread.sleep(Math.max(500, time - SystemClock.elapsedRealtime()));
			} catch (Exception e) {
			}	
		}
	}
}
