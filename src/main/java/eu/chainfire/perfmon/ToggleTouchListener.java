/*
 * Tells a quick tap apart from a longer press: a quick release shows or hides panel.statHolder,
 * and other events go to the panel window's d with layoutId and w(layoutId).
 */
package eu.chainfire.perfmon;

import android.view.MotionEvent;
import android.view.View;

class ToggleTouchListener implements View.OnTouchListener {
    
    final BaseWindow panel;
    
    ToggleTouchListener(BaseWindow panel) {
        this.panel = panel;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a release is timed; every other action is forwarded unchanged.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // a short tap toggles the stats, anything else moves the window
            if (event.getEventTime() - event.getDownTime() < 250) {
                // For example, down at 1000 ms and up at 1200 ms is 200 ms, under 250, so
                // statHolder flips and d is not called for that release.
                if (panel.statHolder.getVisibility() == View.GONE) {
                    panel.statHolder.setVisibility(View.VISIBLE);
                } else {
                    panel.statHolder.setVisibility(View.GONE);
                }
            }
            else {
                panel.window.d(panel.layoutId, panel.window.w(panel.layoutId), v, event);
            }
        } else {
            panel.window.d(panel.layoutId, panel.window.w(panel.layoutId), v, event);
        }
        // Consuming every event keeps the gesture's later events coming to this listener.
        return true;
    }
    
}
