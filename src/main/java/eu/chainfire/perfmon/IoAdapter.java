/*
 * Feeds the disk I/O list with a header row, then one row per device delta from IoPollTask,
 * converting sector counts to KiB per second. setStats must run before the list first asks for
 * rows, since every count and row reads the array.
 */
package eu.chainfire.perfmon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

//设置IOAdapter，负责界面显示数据
class IoAdapter extends BaseAdapter {
	final IoWindow owner;
	//初始化
	private LayoutInflater inflater = null;
	private StatsReader collector = null;
	private IoStat[] stats = null;

	public IoAdapter(IoWindow widget, Context context, StatsReader collector) {
		super();
		owner = widget;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.collector = collector;
	}
	//设置IO块状态
	public void setStats(IoStat[] stats) {
		this.stats = stats;
	}
	//条目数
	@Override
	public int getCount() {
		return stats.length + 1;//首行为表头，故加1
	}
	//getItem配置
	@Override
	public Object getItem(int position) {
		// The header row has no stat, so 0 is returned in its place; row n is stats[n - 1].
		return (position == 0 ? 0 : stats[position - 1]);
	}
	//获得Item的ID
	@Override
	public long getItemId(int position) {
		return position;
	}
	//getView配置
	@Override
	public View getView(
			int position,
			View convertView,
			ViewGroup parent) {
		boolean newView = false;
		// Rows are inflated without a parent, and drag listeners are attached only to new rows, so
		// a recycled row does not get a second listener.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.io_window_item, null);
			newView = true;
		}

		TextView io_block = (TextView) convertView.findViewById(R.id.stat_io_block);
		TextView io_read = (TextView) convertView.findViewById(R.id.stat_io_read);
		TextView io_write = (TextView) convertView.findViewById(R.id.stat_io_write);
		
		if (newView) {//设置触碰监听
			owner.setTouchListeners(new View[] { io_block, io_read, io_write } );
		}
		
		if (position == 0) {//表头（单位与读入写出）
			io_block.setText("(KiB/s)");
			io_read.setText("读");
			io_write.setText("写");
		} else {//其他IO部分
			long read = stats[position - 1].sectorsRead * 512L;
			long written = stats[position - 1].sectorsWritten * 512L;
			// Example: 2048 sectors over 1000 ms gives 1048576 B, so 1048576*1000/1000/1024 = 1024
			// KiB/s; zero traffic skips the division by timestamp.
			if ((read + written) > 0) {
				// Read and write rates are truncated separately, so one sector read in 1000 ms,
				// which is 512 bytes, shows as 0.
				read = ((read * 1000) / stats[position - 1].timestamp) / 1024;
				written = ((written * 1000) / stats[position - 1].timestamp) / 1024;
			}
			
			io_block.setText(stats[position - 1].name);
			io_read.setText(String.valueOf(read));
			io_write.setText(String.valueOf(written));
		}
		//返回配置后的视图
		return convertView;
	}
}
