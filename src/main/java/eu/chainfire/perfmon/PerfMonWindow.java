/*
 * A StandOutWindow service that hosts up to four monitor windows, keyed by the ID_ constants. It
 * keeps the live BaseWindow for each in the static monitors map, so LaunchActivity can ask which
 * are open. Creating a window's content fills the map, and closing the window stops and removes
 * the entry. Each window's position is saved to default shared preferences when a touch ends and
 * read back when layout params are built. A request with what 65535 starts LaunchActivity, and a
 * screen on/off receiver lives for as long as the service.
 */
package eu.chainfire.perfmon;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

import wei.mark.standout.StandOutWindow;

public class PerfMonWindow extends StandOutWindow {
    /**
     * Also used in preference keys via %04x, e.g. ID_CPUMONITOR yields "window_0300_position_x".
     */
    public static final int ID_FGMONITOR  = 0x0100;
    public static final int ID_IOMONITOR  = 0x0200;
    public static final int ID_CPUMONITOR = 0x0300;
    public static final int ID_NETMONITOR = 0x0400;
    
    /**
     * Static so LaunchActivity can query it through isMonitorOpen. Only a(id, frame) adds entries
     * and only a(id, window) removes them.
     */
    static HashMap<Integer, BaseWindow> monitors = new HashMap<Integer, BaseWindow>();
    
    public static boolean isMonitorOpen(int id) {
        BaseWindow monitor = monitors.get(id);
        return (monitor != null);
    }
    
    @Override
    protected String a() {
        return "性能监视器";
    }
    
    @Override
    protected int b() {
        return R.drawable.ic_service;
    }
    
    @Override
    protected int b(int id) {
        // Adds three flags from j to whatever the superclass returns for this id.
        return super.b(id) | wei.mark.standout.j.e | wei.mark.standout.j.m | wei.mark.standout.j.i;
    }
    
    @Override
    protected String c(int id) {
        return "点击此进入选项";
    }
    
    @Override
    protected Intent d(int id) {
        // request 65535 asks the service to open the launcher menu
        return StandOutWindow.a(this, PerfMonWindow.class, -2, 65535, null, PerfMonWindow.class, -2);
    }
    
    Handler handler = new Handler();
    
    @Override
    protected void a(int id, int what, Bundle data, Class fromClass, int fromId) {
        // Same value as the request built in d, so this is the only request code handled; any
        // other what is ignored.
        if (what == 65535) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setComponent(new ComponentName(this, LaunchActivity.class));
            // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Makes LaunchActivity skip the nag and show the menu directly.
            i.putExtra("eu.chainfire.fromservice", true);
            startActivity(i);
        }
    }
    
    @Override
    protected void a(int id, FrameLayout frame) {
        // Unknown ids add nothing, so isMonitorOpen stays false for them.
        if (id == ID_FGMONITOR) monitors.put(id, new ForegroundWindow(this, this, id, frame));
        if (id == ID_IOMONITOR) monitors.put(id, new IoWindow(this, this, id, frame));
        if (id == ID_CPUMONITOR) monitors.put(id, new CpuWindow(this, this, id, frame));
        if (id == ID_NETMONITOR) monitors.put(id, new NetWindow(this, this, id, frame));
    }
    
    @Override
    protected void a(int id, wei.mark.standout.k window, View view, MotionEvent event) {
        // Saved only on release, so it happens once per gesture rather than on every move.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int[] xy = new int[2];
            window.getLocationOnScreen(xy);
            
            Rect rectgle= new Rect();
            window.getWindowVisibleDisplayFrame(rectgle);
            // Subtracting the visible frame's top makes y relative to that frame, e.g. screen y
            // 300 with a top of 50 stores 250.
            xy[1] -= rectgle.top;
            
            // These are the keys that b(id, window) reads back.
            PreferenceManager.getDefaultSharedPreferences(this).edit().
                    putInt(String.format("window_%04x_position_x", id), xy[0]).
                    putInt(String.format("window_%04x_position_y", id), xy[1]).
                    commit();
        }
    }
    
    @Override
    protected boolean a(int id, wei.mark.standout.k window) {
        BaseWindow monitor = monitors.get(id);
        if (monitor != null) {
            // Marks the monitor as no longer running before dropping it from the map, so
            // isMonitorOpen turns false for this id; a missing entry is simply skipped.
            monitor.running = false;
        }
        monitors.remove(id);
        
        return super.a(id, window);
    }
    
    @Override
    protected wei.mark.standout.StandOutWindow.LayoutParams b(int id, wei.mark.standout.k window) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // -1 marks a missing position, so a saved coordinate of exactly -1 on either axis counts
        // as unsaved, and both axes fall back to the defaults below.
        int x = prefs.getInt(String.format("window_%04x_position_x", id), -1);
        int y = prefs.getInt(String.format("window_%04x_position_y", id), -1);
                
        if (x == -1 || y == -1) {
            // Defaults use 0 and Integer.MAX_VALUE so each known id gets a different pair; any
            // other id gets Integer.MIN_VALUE for both.
            if (id == ID_FGMONITOR) { x = 0; y = 0; }
            else if (id == ID_CPUMONITOR) { x = Integer.MAX_VALUE; y = 0; }
            else if (id == ID_IOMONITOR) { x = 0; y = Integer.MAX_VALUE; }
            else if (id == ID_NETMONITOR) { x = Integer.MAX_VALUE; y = Integer.MAX_VALUE; }
            else { x = Integer.MIN_VALUE; y = Integer.MIN_VALUE; }
        }
        
        return new LayoutParams(id, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x, y);
    }
    
    private BroadcastReceiver screenReceiver = null;
    
    @Override
    public void onCreate() {
    	super.onCreate();
        // Screen on and off broadcasts must be registered at runtime. The receiver is kept in a
        // field so onDestroy can unregister the same instance.
        screenReceiver = new ScreenStateReceiver(this);
    	IntentFilter filter = new IntentFilter();
    	filter.addAction(Intent.ACTION_SCREEN_ON);
    	filter.addAction(Intent.ACTION_SCREEN_OFF);
    	registerReceiver(screenReceiver, filter);
    }
    
    @Override
    public void onDestroy() {
    	// Unregistered before the superclass teardown, matching the registration in onCreate.
    	this.unregisterReceiver(screenReceiver); 
    	super.onDestroy();
    }
    
}
