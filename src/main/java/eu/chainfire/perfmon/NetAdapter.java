/*
 * Feeds the network list with a header row, then one row per interface delta from NetPollTask,
 * showing received and sent KiB per second. Stats must be set before the list first asks for rows.
 */
package eu.chainfire.perfmon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class NetAdapter extends BaseAdapter {
	final NetWindow owner;
	
	private LayoutInflater inflater = null;
	private StatsReader collector = null;
	private NetStat[] stats = null;

	public NetAdapter(NetWindow widget, Context context, StatsReader collector) {
		super();
		owner = widget;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.collector = collector;
	}
	
	public void setStats(NetStat[] stats) {
		this.stats = stats;
	}
	
	@Override
	public int getCount() {
		return stats.length + 1;
	}

	@Override
	public Object getItem(int position) {
		// The header row returns 0 in place of a stat; row n is stats[n - 1].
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
			convertView = inflater.inflate(R.layout.net_window_item, null);
			newView = true;
		}

		TextView intf = (TextView) convertView.findViewById(R.id.stat_net_intf);
		TextView rx = (TextView) convertView.findViewById(R.id.stat_net_rx);
		TextView tx = (TextView) convertView.findViewById(R.id.stat_net_tx);
		
		// Drag listeners go only on freshly inflated rows, so recycled rows are not given another.
		if (newView) {
			owner.setTouchListeners(new View[] { intf, rx, tx } );
		}
		
		if (position == 0) {
			intf.setText("(KiB/s)");
			rx.setText("接收");
			tx.setText("发送");
		} else {
			// These byte counts are per-interval deltas made by computeNetDelta in NetPollTask.
			long rxBps = stats[position - 1].rxBytes;
			long txBps = stats[position - 1].txBytes;
			// Example: 512000 bytes over 500 ms gives 512000*1000/500/1024 = 1000 KiB/s; with no
			// traffic the division by timestamp is skipped.
			if ((rxBps + txBps) > 0) {
				// Each direction is truncated on its own: 1000 bytes received in 1000 ms show as
				// 0.
				rxBps = ((rxBps * 1000) / stats[position - 1].timestamp) / 1024;
				txBps = ((txBps * 1000) / stats[position - 1].timestamp) / 1024;
			}
			
			intf.setText(stats[position - 1].name);
			rx.setText(String.valueOf(rxBps));
			tx.setText(String.valueOf(txBps));
		}
		
		return convertView;
	}
}
