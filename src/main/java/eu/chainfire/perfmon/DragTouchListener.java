/*
 * Forwards every touch on the view to the panel window's d, along with panel.layoutId and
 * w(layoutId), and always consumes the event.
 */
package eu.chainfire.perfmon;

import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements View.OnTouchListener {
    
    final BaseWindow panel;
    
    DragTouchListener(BaseWindow panel) {
        this.panel = panel;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        panel.window.d(panel.layoutId, panel.window.w(panel.layoutId), v, event);
        return true;
    }
    
}
