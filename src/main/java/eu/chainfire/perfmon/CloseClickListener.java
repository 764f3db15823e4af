/*
 * Click handler that passes the owning pane's PerfMonWindow, the PerfMonWindow class and the
 * pane's layoutId to StandOutWindow.b.
 */
package eu.chainfire.perfmon;

import android.view.View;

import wei.mark.standout.StandOutWindow;

class CloseClickListener implements View.OnClickListener {
	final BaseWindow owner;
	
	CloseClickListener(BaseWindow baseWindow) {
		owner = baseWindow;
	}

	@Override
	public void onClick(View view) {
		StandOutWindow.b(owner.window, PerfMonWindow.class, owner.layoutId);
	}
}
