/*
 * Holds the state every monitor pane shares: the owning PerfMonWindow, its container, the inflated
 * views and the volatile layoutId, running and paused fields that background poll threads read. A
 * subclass constructor first calls the constructor here. It then calls inflateLayout to build the
 * pane inside the container and attach listeners to its title, close button and loading view. Only
 * after that may hideLoading be used.
 */
package eu.chainfire.perfmon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

class BaseWindow {
	final PerfMonWindow window;

	public volatile int layoutId;//layoutID（volatile，供后台线程读取）
	public volatile boolean running;//是否可被运行
	public volatile boolean paused;//是否已经停滞（可运行但是停止）
	
	protected Context context;
	protected FrameLayout container;
	protected View rootView;
	protected TextView titleView;
	protected View statHolder;
	protected View loadingView;
	
	/**
	 * Leaves running false; each subclass sets it to true only after its layout is built.
	 */
	public BaseWindow(PerfMonWindow widget, Context context, int layoutId, FrameLayout container) {
		this.window = widget;
		
		this.layoutId = 0;
		this.running = false;
		this.paused = false;
		
		this.context = null;
		this.container = null;
		this.rootView = null;
		this.titleView = null;
		this.statHolder = null;
		this.loadingView = null;
		
		this.context = context;
		this.layoutId = layoutId;
		this.container = container;
	}
	
	/**
	 * Needs inflateLayout to have run first, since loadingView stays null until then.
	 */
	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}
	
	public void inflateLayout(int layoutID, String title) {//通过layout号与Title，导入xml文件，而后设置好内容后显示出来
		LayoutInflater inflater = (LayoutInflater) window.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// With attachToRoot true the inflater returns the container itself, so later lookups
		// through rootView search the whole container.
		rootView = inflater.inflate(layoutID, container, true);
		
		TextView titleView = (TextView) rootView.findViewById(R.id.window_title);
		titleView.setText(title);
		Button closeButton = (Button) rootView.findViewById(R.id.window_close);
		closeButton.setOnClickListener(new CloseClickListener(this));
		
		loadingView = rootView.findViewById(R.id.window_loading);
		statHolder = rootView.findViewById(R.id.stat_holder);
		
		titleView.setOnTouchListener(new ToggleTouchListener(this));
		
		setTouchListeners(new View[] { loadingView } );
	}
	
	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	
	public void setTouchListeners(View[] views) {
		for (View view : views) {
			view.setOnTouchListener(new DragTouchListener(this));
		}
	}
}
