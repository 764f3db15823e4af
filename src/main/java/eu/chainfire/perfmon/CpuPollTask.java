package eu.chainfire.perfmon;

import android.os.SystemClock;

//更新CPU子窗口后台数据
class CpuPollTask implements Runnable {
	final CpuWindow owner;
	
	CpuPollTask(CpuWindow window) {
		owner = window;
	}

	@Override
	public void run() {//作为CpuPollTask函数“主函数”运行
		//初始化状态读入对象
		StatsReader collector = new StatsReader(owner.context);
		//读入CPU状态
		collector.refreshCpuStats();
		//制作-CpuAdapter对象
		owner.cpuAdapter = new CpuAdapter(owner, owner.context, collector);
		
		// The one-second pause lets the first refreshCpuStats call act as a baseline, so the first
		// posted sample covers a real interval.
		try {
			//休息1秒钟
			Thread.sleep(1000);
		} catch (Exception e) {
		}

		//窗口可运行时循环
		while (owner.running) {
			//获得开机到现在的时间
			long time = SystemClock.elapsedRealtime();
			
			// While paused the thread keeps waking but reads nothing, so resuming does not need a
			// new thread.
			if (!owner.paused) {//若窗口未暂停
				CpuStat[] stats = collector.refreshCpuStats();//获得CPU状态
				collector.getNetStats();//获得网络状态

				// Rechecked after the slow reads so no update is posted to a window that was
				// closed or paused meanwhile.
				if (owner.running && !owner.paused) {//窗口可运行且未暂停
					owner.owner.handler.post(new CpuViewUpdater(this, stats));//交给主线程更新CPU View
				}
			}

			//获得的时间加上1秒，获得需要休息到的时间
			time += 1000;
			// Aims for one sample per second measured from loop start; the sleep never drops below
			// 500 ms even when reading overran the second.
			try {
				//判断：获得休息时间差，若小于500ms则休息500ms，若大于500ms则休息计算完的时间。
				Thread.sleep(Math.max(500, time - SystemClock.elapsedRealtime()));
			} catch (Exception e) {
			}
		}
	}
}
