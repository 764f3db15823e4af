package eu.chainfire.perfmon;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final BaseWindow owner;
	
	CloseClickListener(BaseWindow baseWindow) {
		owner = baseWindow;
	}

	@Override
	public void onClick(View view) {
		// The window is identified by the layoutId it was created with.
		owner.window.closeMonitor(owner.layoutId);
	}
}
