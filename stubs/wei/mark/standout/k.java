/*
 * Stand-in for the StandOut floating-window library's window (outside code that no registry
 * serves): the frame StandOutWindow adds to the WindowManager for each window id.
 */
package wei.mark.standout;

import android.content.Context;
import android.widget.FrameLayout;

public class k extends FrameLayout {
    /**
     * Raw touch position and window position at ACTION_DOWN, for dragging.
     */
    float downX;
    float downY;
    int startX;
    int startY;

    k(Context context) {
        super(context);
    }
}
