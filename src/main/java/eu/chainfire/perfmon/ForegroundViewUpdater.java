/*
 * Writes one foreground-app sample into the ForegroundWindow text views. Memory lines use only the
 * new sample. CPU lines need a previous sample of the same package: its jiffies are subtracted
 * from the new ones and scaled by the system-wide tick total from cpuStats[0].
 */
package eu.chainfire.perfmon;

//负责前台应用（几个显示数据）更新的东西
class ForegroundViewUpdater implements Runnable {
	final ForegroundPollTask updater;//所属的轮询任务
	//实例化所需要的状态信息前台应用搜集者以及CPU状态
	private final ProcessStat newStat;
	private final ProcessStat oldStat;
	private final StatsReader collector;
	private final CpuStat[] cpuStats;
	
	ForegroundViewUpdater(ForegroundPollTask poller, ProcessStat nStat, ProcessStat oStat, StatsReader nCollector, CpuStat[] nstats) {
		updater = poller;//轮询任务
		newStat = nStat;//新状态信息
		oldStat = oStat;//旧状态信息 
		collector = nCollector;//前台应用状态搜集者
		cpuStats = nstats;//CPU状态
	}
	
	@Override
	public void run() {
		//显示前台应用
		updater.owner.appLabel.setText(newStat.label);
		// Example: the label clock with the package a.b.clock leaves the package line empty.
		if (newStat.packageName.endsWith(newStat.label)) {
			updater.owner.pkgName.setText("");
		} else {
			updater.owner.pkgName.setText(newStat.packageName);
		}
		
		//显示占用内存（但是单位换成MB）
		updater.owner.memSummary.setText(String.format("此应用占用RAM: %d MB", (newStat.dalvikPss + newStat.nativePss + newStat.otherPss) / 1024));
		// Each part is truncated on its own, so PSS values of 1500, 1500 and 1500 show as 1, 1 and
		// 1 while the summary shows 4.
		updater.owner.memDetail.setText(String.format("[ D = %d ] [ N = %d ] [ O = %d ]", newStat.dalvikPss / 1024, newStat.nativePss / 1024, newStat.otherPss / 1024));
		
		// A different package, or no previous sample, blanks both CPU lines, because the jiffy
		// counts would then belong to different processes.
		if ((oldStat != null) && (newStat.packageName.equals(oldStat.packageName))) {
			//自身进程名字等于老的前台进程的名字
			if (oldStat.userJiffies > newStat.userJiffies) oldStat.userJiffies = newStat.userJiffies;//防止用户态时间差为负
			if (oldStat.systemJiffies > newStat.systemJiffies) oldStat.systemJiffies = newStat.systemJiffies;//防止内核态时间差为负
		
			// total is the system-wide tick delta from cpuStats[0]; with total 0 all figures stay 0
			// instead of dividing by zero.
			long total = collector.getTotalCpuTime(cpuStats[0]), cpusum = 0, userPercent = 0, systemPercent = 0, capacityPercent = 0;
			
			if (total > 0) {
				//计算CPU占用百分比
				cpusum = ((newStat.userJiffies - oldStat.userJiffies) + (newStat.systemJiffies - oldStat.systemJiffies)) * 100 / total ;
				// Integer division truncates: 30 user and 10 system ticks over a total of 200 give
				// 20 % overall, 15 % user and 5 % system.
				userPercent = (newStat.userJiffies - oldStat.userJiffies) * 100 / total;
				systemPercent = (newStat.systemJiffies - oldStat.systemJiffies) * 100 / total;
				
				double capacity = collector.getCpuUsage(cpuStats);//CPU容量
				if ((capacity >= 0) && (total > 0)) {
					double processTicks = ((newStat.userJiffies - oldStat.userJiffies) + (newStat.systemJiffies - oldStat.systemJiffies));//两次采样间该进程的CPU时间
					// Example: 40 process ticks over a total of 200 with capacity 0.5 give 20
					// times 0.5, shown as 10 %.
					capacityPercent = (int)(((processTicks * 100) / total) * capacity);
				}
			}
			//输出CPU占用
			updater.owner.cpuSummary.setText(String.format("CPU: %d %%,容量 : %d %%", cpusum, capacityPercent));
			updater.owner.cpuDetail.setText(String.format("[ U = %d ] [ S = %d ]", userPercent, systemPercent));
		} else {
			//string都给我置空
			updater.owner.cpuSummary.setText("");
			updater.owner.cpuDetail.setText("");
		}
	}
}
