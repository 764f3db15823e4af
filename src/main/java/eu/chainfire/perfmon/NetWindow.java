/*
 * Builds the network I/O pane from net_window and starts a NetPollTask thread, which creates
 * netAdapter and feeds netList.
 */
package eu.chainfire.perfmon;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ListView;

//网络窗口
class NetWindow extends BaseWindow {
	final PerfMonWindow owner;
	//网络列表
	ListView netList = null;
	NetAdapter netAdapter = null;
	
	public NetWindow(PerfMonWindow window, Context context, int layoutId, FrameLayout container) {
		super(window, context, layoutId, container);
		owner = window;
		
		inflateLayout(R.layout.net_window, "网络 I/O");
		
		netList = (ListView) rootView.findViewById(R.id.stat_list_net);
		
		// Set before the thread starts, since the poll loop ends once it reads false.
		running = true;
		//新建Poll
		new Thread(new NetPollTask(this)).start();
	}

}
