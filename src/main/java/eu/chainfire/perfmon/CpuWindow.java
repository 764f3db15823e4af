/*
 * Builds the CPU pane from the cpu_window layout and starts a CpuPollTask thread, which creates
 * cpuAdapter and posts samples to cpuList.
 */
package eu.chainfire.perfmon;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ListView;

//四个参数分别为主功能窗口，上下文，布局ID，容器
class CpuWindow extends BaseWindow {
	final PerfMonWindow owner;
	
	ListView cpuList = null;
	CpuAdapter cpuAdapter = null;
	
	/**
	 * Sets running before starting the poll thread, since the poll loop exits as soon as it reads
	 * running as false.
	 */
	public CpuWindow(PerfMonWindow window, Context context, int layoutId, FrameLayout container) {//通过传入的参数，对CPU子窗口进行初始化
		//使用父类初始化进行父类初始化
		super(window, context, layoutId, container);
		//保存主窗口
		owner = window;
		//载入CPU子窗口xml文件
		inflateLayout(R.layout.cpu_window, "CPU");
		//找到CPU子窗口布局中的cpuList
		cpuList = (ListView) rootView.findViewById(R.id.stat_list_cpus);
		//窗口可运行，更新开启
		running = true;
		//开启新线程来更新CPU控件
		new Thread(new CpuPollTask(this)).start();
	}	
}
