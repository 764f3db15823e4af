/*
 * Posted through PerfMonWindow's handler by CpuPollTask; hides the loading view and pushes one CPU
 * sample into the pane's list.
 */
package eu.chainfire.perfmon;

import android.view.View;

//设置CPU View的线程，负责显示CPU数据
class CpuViewUpdater implements Runnable {
	final CpuPollTask updater;//所属的轮询任务
	private final CpuStat[] stats;//导入CPU状态
	
	CpuViewUpdater(CpuPollTask poller, CpuStat[] cpuStats) {
		updater = poller;//更新器初始化
		stats = cpuStats;//cpu状态初始化
	}

	@Override
	public void run() {//作为CpuViewUpdater运行
		updater.owner.hideLoading();//隐藏Loading控件
		
		// Stats are set before the adapter is attached, because attaching makes the list call
		// getCount, which dereferences the array.
		updater.owner.cpuAdapter.setStats(stats);//设置CPU状态
		
		if (updater.owner.cpuList.getAdapter() == null) {//列表尚未设置适配器
			updater.owner.cpuList.setAdapter(updater.owner.cpuAdapter);//设置列表适配
			updater.owner.cpuList.setDivider(null);
			updater.owner.cpuList.setDividerHeight(0);
			//设置触摸相应
			updater.owner.setTouchListeners(new View[] { updater.owner.cpuList } );
		}
		
		updater.owner.cpuAdapter.notifyDataSetChanged();//通知有变
	}
}
