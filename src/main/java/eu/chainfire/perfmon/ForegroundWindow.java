/*
 * Builds the foreground-app pane. It inflates the foreground_window layout, looks up the six text
 * views that ForegroundViewUpdater fills and makes each of them draggable. It then starts a
 * ForegroundPollTask thread.
 */
package eu.chainfire.perfmon;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

//前台应用窗口
class ForegroundWindow extends BaseWindow {
	final PerfMonWindow owner;
	
	TextView appLabel = null;
	TextView pkgName = null;
	TextView cpuSummary = null;
	TextView cpuDetail = null;
	TextView memSummary = null;
	TextView memDetail = null;

	/**
	 * Hides the loading view at once, while the list panes wait for their first sample. Sets
	 * running just before the poll thread starts, so the thread's loop runs.
	 */
	public ForegroundWindow(PerfMonWindow window, Context context, int layoutId, FrameLayout container) {
		super(window, context, layoutId, container);
		owner = window;//获得窗口
		inflateLayout(R.layout.foreground_window, "前台应用程序");//载入前台应用程序布局
		
		pkgName = (TextView) rootView.findViewById(R.id.stat_pkg);//找到程序包名部分
		appLabel = (TextView) rootView.findViewById(R.id.stat_pkg_name);//找到程序简称部分
		cpuSummary = (TextView) rootView.findViewById(R.id.stat_cpu);//找到CPU汇总信息
		cpuDetail = (TextView) rootView.findViewById(R.id.stat_cpu_detail);//找到CPU细节部分
		memSummary = (TextView) rootView.findViewById(R.id.stat_memory);//找到内存汇总信息
		memDetail = (TextView) rootView.findViewById(R.id.stat_memory_detail);//找到内存细节部分
		
		setTouchListeners(new View[] {
			appLabel, pkgName, cpuSummary, cpuDetail, memSummary, memDetail
		} );//为布局中的各项设置触摸监听
		
		hideLoading();//隐藏载入页面
		
		running = true;//是否运行
		new Thread(new ForegroundPollTask(this)).start();
	}	
}
