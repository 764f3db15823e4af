/*
 * Stand-in for the StandOut floating-window library (outside code in an obfuscated build that no
 * registry serves), written from its callers: a service that shows, closes and drags overlay
 * windows by id, keeps a notification up while any is open, and delivers data intents.
 */
package wei.mark.standout;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.HashMap;

public abstract class StandOutWindow extends Service {
    static final String ACTION_SHOW = "wei.mark.standout.SHOW";
    static final String ACTION_CLOSE = "wei.mark.standout.CLOSE";
    static final String ACTION_SEND_DATA = "wei.mark.standout.SEND_DATA";
    static final String CHANNEL = "standout";
    static final int NOTIFICATION_ID = 1;

    final HashMap<Integer, k> windows = new HashMap<Integer, k>();
    WindowManager windowManager;
    NotificationManager notificationManager;

    /**
     * Shows window id of the service cls.
     */
    public static void a(Context context, Class cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_SHOW).putExtra("id", id));
    }

    /**
     * Closes window id of the service cls.
     */
    public static void b(Context context, Class cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_CLOSE).putExtra("id", id));
    }

    /**
     * The intent that delivers data with requestCode to window toId of the service toCls.
     */
    public static Intent a(Context context, Class toCls, int toId, int requestCode, Bundle data, Class fromCls, int fromId) {
        return new Intent(context, toCls).setAction(ACTION_SEND_DATA).putExtra("id", toId)
                .putExtra("requestCode", requestCode).putExtra("data", data)
                .putExtra("fromCls", fromCls).putExtra("fromId", fromId);
    }

    /** The application's title, for the notification. */
    protected abstract String a();

    /** The notification icon. */
    protected abstract int b();

    /** Fills the frame of window id. */
    protected abstract void a(int id, FrameLayout frame);

    /** The placement of window id. */
    protected abstract LayoutParams b(int id, k window);

    /** The flags of window id. */
    protected int b(int id) {
        return 0;
    }

    /** The notification text while window id is open. */
    protected String c(int id) {
        return null;
    }

    /** The intent sent to this service when the notification is tapped. */
    protected Intent d(int id) {
        return null;
    }

    /** Receives data sent to window id. */
    protected void a(int id, int requestCode, Bundle data, Class fromCls, int fromId) {
    }

    /** Called for every touch event of a drag of window id. */
    protected void a(int id, k window, View view, MotionEvent event) {
    }

    /** Called before window id closes; true keeps it open. */
    protected boolean a(int id, k window) {
        return false;
    }

    /**
     * The open window with that id, or null.
     */
    public final k w(int id) {
        return windows.get(id);
    }

    /**
     * Drags the window by the raw distance moved since ACTION_DOWN.
     */
    public void d(int id, k window, View view, MotionEvent event) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            window.downX = event.getRawX();
            window.downY = event.getRawY();
            window.startX = params.x;
            window.startY = params.y;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            params.x = window.startX + (int) (event.getRawX() - window.downX);
            params.y = window.startY + (int) (event.getRawY() - window.downY);
            windowManager.updateViewLayout(window, params);
        }
        a(id, window, view, event);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL, a(), NotificationManager.IMPORTANCE_LOW));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int id = intent.getIntExtra("id", 0);
            if (ACTION_SHOW.equals(intent.getAction())) {
                show(id);
            } else if (ACTION_CLOSE.equals(intent.getAction())) {
                close(id);
            } else if (ACTION_SEND_DATA.equals(intent.getAction())) {
                a(id, intent.getIntExtra("requestCode", 0), intent.getBundleExtra("data"),
                        (Class) intent.getSerializableExtra("fromCls"), intent.getIntExtra("fromId", 0));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Unlike the library, this stub never reads the flags from b(int), and it only posts the
     * notification instead of putting the service in the foreground.
     */
    void show(int id) {
        if (windows.containsKey(id)) return;
        k window = new k(this);
        a(id, (FrameLayout) window);
        LayoutParams params = b(id, window);
        // MAX_VALUE puts the window at the right or bottom edge, MIN_VALUE centres it
        window.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        DisplayMetrics display = getResources().getDisplayMetrics();
        params.x = place(params.x, display.widthPixels - window.getMeasuredWidth());
        params.y = place(params.y, display.heightPixels - window.getMeasuredHeight());
        windowManager.addView(window, params);
        windows.put(id, window);

        Notification notification = new Notification.Builder(this, CHANNEL)
                .setSmallIcon(b())
                .setContentTitle(a())
                .setContentText(c(id))
                .setContentIntent(PendingIntent.getService(this, 0, d(id), PendingIntent.FLAG_IMMUTABLE))
                .setOngoing(true)
                .build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private static int place(int pos, int free) {
        if (pos == Integer.MAX_VALUE) return free;
        if (pos == Integer.MIN_VALUE) return free / 2;
        return pos;
    }

    void close(int id) {
        k window = windows.get(id);
        if ((window == null) || a(id, window)) return;
        windowManager.removeView(window);
        windows.remove(id);
        if (windows.isEmpty()) {
            notificationManager.cancel(NOTIFICATION_ID);
            stopSelf();
        }
    }

    public static class LayoutParams extends WindowManager.LayoutParams {
        public LayoutParams(int id, int w, int h, int xpos, int ypos) {
            super(w, h, TYPE_APPLICATION_OVERLAY, FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            gravity = Gravity.TOP | Gravity.LEFT;
            x = xpos;
            y = ypos;
        }
    }
}
