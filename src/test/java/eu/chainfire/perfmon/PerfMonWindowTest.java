/*
 * Tests of the four monitor windows hosted by the ServiceHost's PerfMonWindow. One group opens a
 * window and lets it poll real host data through sample, checking only the shape of what is shown.
 * A second group feeds adapters and the foreground updater hand-built stats, so exact numbers can
 * be traced. The rest drive collapsing and dragging by touch, default placement, the notification
 * that leads back to the menu, and pausing on screen broadcasts.
 */
package eu.chainfire.perfmon;

import static eu.chainfire.perfmon.PerfMonStart.deliver;
import static eu.chainfire.perfmon.PerfMonStart.sample;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import wei.mark.standout.StandOutWindow;

@RunWith(RobolectricTestRunner.class)
public class PerfMonWindowTest extends ServiceHost {
    static String[] row(BaseAdapter adapter, int position) {
        // A null convertView forces a fresh row; each child is read as a TextView, one per column.
        ViewGroup view = (ViewGroup) adapter.getView(position, null, null);
        String[] texts = new String[view.getChildCount()];
        for (int i = 0; i < texts.length; i++) texts[i] = ((TextView) view.getChildAt(i)).getText().toString();
        return texts;
    }

    static String text(BaseWindow window, int id) {
        // Reads a TextView found by id under the window's root view.
        return ((TextView) window.rootView.findViewById(id)).getText().toString();
    }

    static void touch(View view, int action, long time, float x, float y) {
        // Down time and meta state are 0 and the time argument is the event time, so a down at 0
        // followed by an up at 100 is a 100 ms tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    @Test
    public void foregroundMonitor() throws Exception {
        BaseWindow window = open(PerfMonWindow.ID_FGMONITOR);
        // Two seconds of real time are moved onto Robolectric's clock so the poll has run; the
        // foreground app is this test's own package, and the numbers below vary by host, so they
        // are only matched by pattern.
        sample(2000);
        assertEquals("\u6027\u80fd\u76d1\u89c6\u5668", text(window, R.id.stat_pkg_name));
        assertEquals("eu.chainfire.perfmon", text(window, R.id.stat_pkg));
        assertTrue(text(window, R.id.stat_memory).matches("\u6b64\u5e94\u7528\u5360\u7528RAM: \\d+ MB"));
        assertTrue(text(window, R.id.stat_memory_detail).matches("\\[ D = \\d+ \\] \\[ N = \\d+ \\] \\[ O = \\d+ \\]"));
        assertTrue(text(window, R.id.stat_cpu).matches("CPU: \\d+ %,\u5bb9\u91cf : \\d+ %"));
        assertTrue(text(window, R.id.stat_cpu_detail).matches("\\[ U = \\d+ \\] \\[ S = \\d+ \\]"));
    }

    @Test
    public void cpuMonitor() throws Exception {
        CpuWindow window = (CpuWindow) open(PerfMonWindow.ID_CPUMONITOR);
        sample(2000);
        // The loading view is hidden once data has arrived.
        assertEquals(View.GONE, window.loadingView.getVisibility());
        BaseAdapter adapter = (BaseAdapter) window.cpuList.getAdapter();
        // One capacity row, one aggregate cpu row, then one row per core: 4 cores give 6 rows.
        assertEquals(new StatsReader(service.get()).cpuCount + 2, adapter.getCount());
        assertEquals("\u5bb9\u91cf", row(adapter, 0)[0]);
        assertEquals("cpu", row(adapter, 1)[0]);
        for (int i = 2; i < adapter.getCount(); i++) {
            String[] cells = row(adapter, i);
            assertEquals("cpu" + (i - 2), cells[0]);
            // A core shows a percentage or '-', and a clock in Mhz or the offline text.
            assertTrue(cells[1].matches("-|\\d+ %"));
            assertTrue(cells[2].matches("\\d+ Mhz|\u5df2\u5173\u95ed"));
        }
    }

    @Test
    public void diskMonitor() throws Exception {
        IoWindow window = (IoWindow) open(PerfMonWindow.ID_IOMONITOR);
        sample(2000);
        // Disk names and rates depend on the host, so only the header row is fixed.
        assertArrayEquals(new String[] { "(KiB/s)", "\u8bfb", "\u5199" }, row((BaseAdapter) window.ioList.getAdapter(), 0));
    }

    @Test
    public void netMonitor() throws Exception {
        NetWindow window = (NetWindow) open(PerfMonWindow.ID_NETMONITOR);
        // Port 0 picks a free loopback port; a backlog of one pending connection is enough for the
        // single client.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
                Socket peer = server.accept();
                OutputStream out = client.getOutputStream()) {
            // traffic in every interval between two samples
            for (int i = 0; i < 20; i++) {
                // The peer reads each block back, so written data does not pile up in the socket
                // buffers.
                out.write(new byte[65536]);
                peer.getInputStream().readNBytes(65536);
                // Moves the clock by the real time that passed, about 100 ms, so the rate's
                // interval matches the traffic.
                sample(100);
            }
        }
        BaseAdapter adapter = (BaseAdapter) window.netList.getAdapter();
        assertArrayEquals(new String[] { "(KiB/s)", "\u63a5\u6536", "\u53d1\u9001" }, row(adapter, 0));
        String[] lo = null;
        for (int i = 1; i < adapter.getCount(); i++) {
            // Scans every row after the header for the loopback interface.
            if (row(adapter, i)[0].equals("lo")) lo = row(adapter, i);
        }
        // 64 KiB each 100 ms or more: far above 640 KiB/s means the rate's interval is wrong
        assertTrue(lo[1], (Long.parseLong(lo[1]) > 0) && (Long.parseLong(lo[1]) < 1000));
    }

    @Test
    public void cpuRows() {
        CpuWindow window = (CpuWindow) open(PerfMonWindow.ID_CPUMONITOR);
        StatsReader reader = new StatsReader(service.get());
        // Two cores, so the adapter shows rows 0 to 3.
        reader.cpuCount = 2;
        CpuAdapter adapter = new CpuAdapter(window, service.get(), reader);
        // Index -1 is the aggregate: 200 ticks with 50 idle give 150 busy, 75 %. cpu0 is fully
        // busy at 1000000 of 2000000, shown as 1000 Mhz; cpu1 has no ticks and no clock, so it
        // shows '-' and the offline text.
        adapter.setStats(new CpuStat[] {
            StatsReaderTest.cpu(reader, -1, 200, 50, 0, 0),
            StatsReaderTest.cpu(reader, 0, 100, 0, 1000000, 2000000),
            StatsReaderTest.cpu(reader, 1, 0, 0, 0, 0) });
        assertArrayEquals(new String[] { "\u5bb9\u91cf", "18 %", "/ 4.00" }, row(adapter, 0));
        assertArrayEquals(new String[] { "cpu", "75 %", "" }, row(adapter, 1));
        assertArrayEquals(new String[] { "cpu0", "100 %", "1000 Mhz" }, row(adapter, 2));
        assertArrayEquals(new String[] { "cpu1", "-", "\u5df2\u5173\u95ed" }, row(adapter, 3));
        // With no ticks and no clocks at all, the capacity cells fall back to '-' and 'N/A'.
        adapter.setStats(new CpuStat[] { StatsReaderTest.cpu(reader, -1, 0, 0, 0, 0), StatsReaderTest.cpu(reader, 0, 0, 0, 0, 0) });
        assertArrayEquals(new String[] { "\u5bb9\u91cf", "-", "N/A" }, row(adapter, 0));
    }

    @Test
    public void ioRates() {
        IoWindow window = (IoWindow) open(PerfMonWindow.ID_IOMONITOR);
        StatsReader reader = new StatsReader(service.get());
        // The timestamp acts as the interval: 2048 sectors of 512 bytes is 1024 KiB over 1000 ms,
        // shown as a read rate of 1024 KiB/s.
        IoStat busy = new IoStat(reader);
        busy.name = "mmcblk0";
        busy.timestamp = 1000;
        busy.sectorsRead = 2048;
        // Left at timestamp 0 with zero counters; its row shows 0 for both rates instead of
        // failing on the zero interval.
        IoStat idle = new IoStat(reader);
        idle.name = "mmcblk1";
        IoAdapter adapter = new IoAdapter(window, service.get(), reader);
        adapter.setStats(new IoStat[] { busy, idle });
        assertArrayEquals(new String[] { "mmcblk0", "1024", "0" }, row(adapter, 1));
        assertArrayEquals(new String[] { "mmcblk1", "0", "0" }, row(adapter, 2));
    }

    @Test
    public void foregroundCpuLines() {
        ForegroundWindow window = (ForegroundWindow) open(PerfMonWindow.ID_FGMONITOR);
        StatsReader reader = new StatsReader(service.get());
        // Two samples of one package: user rises by 30 and system by 10 jiffies against 200
        // aggregate ticks, so CPU is 40/200 = 20 %, with U = 15 and S = 5.
        ProcessStat oldStat = new ProcessStat(reader);
        oldStat.packageName = "com.example.app";
        oldStat.userJiffies = 10;
        oldStat.systemJiffies = 5;
        ProcessStat newStat = new ProcessStat(reader);
        newStat.packageName = "com.example.app";
        newStat.label = "app";
        newStat.userJiffies = 40;
        newStat.systemJiffies = 15;
        CpuStat[] cpus = { StatsReaderTest.cpu(reader, -1, 200, 0, 0, 0) };
        ForegroundPollTask task = new ForegroundPollTask(window);
        new ForegroundViewUpdater(task, newStat, oldStat, reader, cpus).run();
        assertEquals("", window.pkgName.getText().toString());
        assertEquals("CPU: 20 %,\u5bb9\u91cf : 0 %", window.cpuSummary.getText().toString());
        assertEquals("[ U = 15 ] [ S = 5 ]", window.cpuDetail.getText().toString());
        // With different packages in the two samples there is no delta, so both CPU lines are
        // cleared.
        oldStat.packageName = "com.example.other";
        new ForegroundViewUpdater(task, newStat, oldStat, reader, cpus).run();
        assertEquals("", window.cpuSummary.getText().toString());
        assertEquals("", window.cpuDetail.getText().toString());
    }

    @Test
    public void windowControls() {
        BaseWindow window = open(PerfMonWindow.ID_FGMONITOR);
        View title = window.rootView.findViewById(R.id.window_title);
        // A tap on the title with no movement collapses the stats; a second tap shows them again.
        touch(title, MotionEvent.ACTION_DOWN, 0, 0, 0);
        touch(title, MotionEvent.ACTION_UP, 100, 0, 0);
        assertEquals(View.GONE, window.statHolder.getVisibility());
        touch(title, MotionEvent.ACTION_DOWN, 0, 0, 0);
        touch(title, MotionEvent.ACTION_UP, 100, 0, 0);
        assertEquals(View.VISIBLE, window.statHolder.getVisibility());

        View stat = window.rootView.findViewById(R.id.stat_memory);
        // Drags 50 right and 80 down, from (10,10) to (60,90); idling runs posted work before the
        // up event.
        touch(stat, MotionEvent.ACTION_DOWN, 0, 10, 10);
        touch(stat, MotionEvent.ACTION_MOVE, 400, 60, 90);
        shadowOf(Looper.getMainLooper()).idle();
        touch(stat, MotionEvent.ACTION_UP, 500, 60, 90);

        // The close button starts a close intent, which is delivered next.
        window.rootView.findViewById(R.id.window_close).performClick();
        deliver(service);
        assertFalse(PerfMonWindow.isMonitorOpen(PerfMonWindow.ID_FGMONITOR));

        // Reopened, the window comes back at the dragged offset of 50 and 80, so its position
        // outlived the close.
        open(PerfMonWindow.ID_FGMONITOR);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.get().w(PerfMonWindow.ID_FGMONITOR).getLayoutParams();
        assertEquals(50, params.x);
        assertEquals(80, params.y);
    }

    @Test
    public void placement() {
        // Expected x and y for each id; the last row is an id outside the four monitors.
        int[][] corners = {
            { PerfMonWindow.ID_FGMONITOR, 0, 0 },
            { PerfMonWindow.ID_CPUMONITOR, Integer.MAX_VALUE, 0 },
            { PerfMonWindow.ID_IOMONITOR, 0, Integer.MAX_VALUE },
            { PerfMonWindow.ID_NETMONITOR, Integer.MAX_VALUE, Integer.MAX_VALUE },
            { 0x0500, Integer.MIN_VALUE, Integer.MIN_VALUE } };
        // a position saved for one axis only is not used
        PreferenceManager.getDefaultSharedPreferences(service.get()).edit().putInt("window_0300_position_x", 7).commit();
        // Each id's params must match its row, so the lone saved x changes none of them.
        for (int[] corner : corners) {
            StandOutWindow.LayoutParams params = service.get().b(corner[0], null);
            assertEquals(corner[1], params.x);
            assertEquals(corner[2], params.y);
        }
    }

    @Test
    public void notificationOpensMenu() {
        open(PerfMonWindow.ID_CPUMONITOR);
        // Opening a monitor posts a notification; its text is checked and its content intent is
        // replayed.
        NotificationManager manager = (NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("\u70b9\u51fb\u6b64\u8fdb\u5165\u9009\u9879", notification.extras.getString(Notification.EXTRA_TEXT));

        // The saved intent goes back to the service as a start command, which starts an activity
        // intent; building LaunchActivity from it shows a list dialog.
        service.withIntent(shadowOf(notification.contentIntent).getSavedIntent()).startCommand(0, 0);
        Intent menu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(LaunchActivity.class, menu).setup();
        assertNotNull(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    @Test
    public void screenOffOn() {
        open(PerfMonWindow.ID_CPUMONITOR);
        open(PerfMonWindow.ID_NETMONITOR);
        Context app = RuntimeEnvironment.getApplication();
        // Receivers run on the main looper, so it is idled after each broadcast; screen off pauses
        // every open window and screen on resumes them.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        for (BaseWindow window : PerfMonWindow.monitors.values()) assertTrue(window.paused);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        for (BaseWindow window : PerfMonWindow.monitors.values()) assertFalse(window.paused);
    }
}
