/*
 * Builds the disk I/O pane and starts an IoPollTask thread, which creates ioAdapter and later
 * fills ioList.
 */
package eu.chainfire.perfmon;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ListView;

class IoWindow extends BaseWindow {
	final PerfMonWindow owner;//主窗口
	//磁盘I/O列表
	ListView ioList = null;
	IoAdapter ioAdapter = null;
	
	public IoWindow(PerfMonWindow window, Context context, int layoutId, FrameLayout container) {
		super(window, context, layoutId, container);
		owner = window;
		
		inflateLayout(R.layout.io_window, "磁盘 I/O");
		
		ioList = (ListView) rootView.findViewById(R.id.stat_list_ios);
		
		// Set before the thread starts so that its loop does not exit at once.
		running = true;
		
		new Thread(new IoPollTask(this)).start();
	}
}
