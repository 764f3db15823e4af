/*
 * Feeds a ListView with one capacity row for the whole CPU, then one row per CpuStat entry,
 * reading tick totals through the shared StatsReader. setStats must be called before the list
 * first asks for rows.
 */
package eu.chainfire.perfmon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

//BaseAdapter衍生类，负责“CPU各核心占用”与对应的频率
class CpuAdapter extends BaseAdapter {
	final CpuWindow owner;
	
	private LayoutInflater inflater = null;
	private StatsReader collector = null;
	private CpuStat[] stats = null;

	public CpuAdapter(CpuWindow widget, Context context, StatsReader collector) {
		super();
		owner = widget;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.collector = collector;
	}
	
	public void setStats(CpuStat[] stats) {
		this.stats = stats;
	}
	
	@Override
	public int getCount() {
		// One extra row for the capacity line; both the capacity row and the first per-entry row
		// read stats[0].
		return stats.length + 1;
	}

	@Override
	public Object getItem(int position) {
		return (position == 0 ? 0 : stats[position - 1]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(
			int position,
			View convertView,
			ViewGroup parent) {
		boolean newView = false;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cpu_window_item, null);
			newView = true;
		}

		TextView item_id = (TextView) convertView.findViewById(R.id.stat_cpu_id);//找到编号窗口
		TextView item_usage = (TextView) convertView.findViewById(R.id.stat_cpu_usage);//找到占用窗口
		TextView item_mhz = (TextView) convertView.findViewById(R.id.stat_cpu_mhz);//找到频率窗口
		
		// Only freshly inflated rows get drag listeners, so recycled rows keep the single listener
		// they already have.
		if (newView) {
			owner.setTouchListeners(new View[] { item_id, item_usage } );//新View则设置触碰监听
		}
		
		if (position == 0) {//第一个为容量
			item_id.setText("容量");
			
			long total = collector.getTotalCpuTime(stats[0]);//所有CPU内核占用时间
			double capacity = collector.getCpuUsage(stats);//获得CPU相对容量
			// The negated test also sends a NaN capacity to the placeholder branch. Example: total
			// 400, idle 100 and capacity 0.5 give 75 times 0.5, shown as 37 %, with / 2.00 in the
			// frequency column.
			if (!(capacity >= 0) || (total <=0)) {
				item_usage.setText("-");
				item_mhz.setText("N/A");
			} else {
				double usage = ((double)total - (double)stats[0].idle) * 100  / (double)total * capacity;
				item_usage.setText(String.valueOf((int)usage) + " %");
				item_mhz.setText(String.format("/ %.2f", (float)(1.0 / capacity)));
			}
		} else {//不是第一个
			// Row n maps to stats[n - 1], so after this step position 0 is the first entry, whose
			// frequency column is left empty below.
			position--;
			item_id.setText(stats[position].name);//设置内核编号

			
			long total = collector.getTotalCpuTime(stats[position]);//获得占用
			if (total == 0) {//“占用”为0
				item_usage.setText("-");//输出符号
			} else {
				item_usage.setText(String.valueOf(((int) ((total - stats[position].idle) * 100)) / total) + " %");//输出占用百分比
			}
			
			if (position == 0) {//为内核0
				item_mhz.setText("");//置空
			} else if (total == 0) {//内核关闭（占用为0）
				item_mhz.setText("已关闭");//输出关闭信息
			} else {
				// Example: a curFreq of 1512000 shows as 1512 Mhz.
				long mhz = stats[position].curFreq / 1000;//计算频率
				item_mhz.setText(String.valueOf(mhz) + " Mhz");//输出频率
			}
		}
		
		return convertView;
	}
}
