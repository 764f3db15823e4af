/*
 * Robolectric tests of the launcher flow. A launch shows a toast and then either a prompt dialog
 * or an eight-item menu, and the tests click through both. A recorded "last_nag" preference, a
 * store installer or the fromservice extra skips the prompt. Menu picks start service intents, so
 * each click is followed by deliver, which hands them to the ServiceHost's PerfMonWindow. Results
 * are read back from PerfMonWindow.monitors and from whether the activity is finishing.
 */
package eu.chainfire.perfmon;

import static eu.chainfire.perfmon.PerfMonStart.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest extends ServiceHost {
    /**
     * Expected title of both the prompt and the menu: the toast text followed by a version suffix.
     */
    static final String TITLE = "\u6027\u80fd\u76d1\u89c6\u5668 v1.0";


    /**
     * The boolean becomes the fromservice extra; setup runs the activity through create, start and
     * resume, so its dialog is already showing when this returns.
     */
    Activity launch(boolean fromService) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .putExtra("eu.chainfire.fromservice", fromService);
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static boolean isMenu() {
        // The menu is told apart by being a list of exactly eight items; the prompt has no list
        // view, so the first check returns false before any items are read.
        return dialog().getListView() != null && shadowOf(dialog()).getItems().length == 8;
    }

    void click(int which) {
        shadowOf(dialog()).clickOnItem(which);
        // Delivers the intents the pick started, so opened or closed monitors show in
        // PerfMonWindow.monitors before the asserts run.
        deliver(service);
    }


    static void idle() {
        // Dialog buttons and cancel reach their listeners through posted messages, which only run
        // when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void forgetPrompt() {
        // commit writes synchronously, so the next launch already sees no record and shows the
        // prompt again.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("last_nag").commit();
    }

    static Intent started(Activity activity) {
        // Consumes the next started-activity intent, so consecutive calls return successive
        // intents.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void toastAndPromptOncePerDay() {
        launch(false);
        assertEquals("\u6027\u80fd\u76d1\u89c6\u5668", ShadowToast.getTextOfLatestToast());
        assertEquals(TITLE, shadowOf(dialog()).getTitle());
        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("\u5982\u679c\u4f60\u89c9\u5f97perfmon\u6709\u7528"));
        assertEquals("\u8c37\u6b4c\u5546\u5e97", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // Same preferences, so the prompt recorded by the first launch is skipped and the menu
        // shows.
        launch(false);
        assertTrue(isMenu());
    }

    @Test
    public void promptBuyOpensStorePage() {
        Activity activity = launch(false);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = started(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=eu.chainfire.perfmon", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promptContinueShowsMenuAndBackEnds() {
        Activity activity = launch(false);
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(isMenu());
        assertFalse(activity.isFinishing());

        // The record is forgotten so this launch prompts again; cancelling the prompt, unlike its
        // negative button, finishes the activity.
        forgetPrompt();
        activity = launch(false);
        dialog().cancel();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promptSkippedForStoreOrService() {
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        pm.setInstallerPackageName("eu.chainfire.perfmon", "com.example.sideload");
        launch(false);
        assertFalse(isMenu());
        for (String store : new String[] { "com.android.vending", "com.google.market" }) {
            // Cleared on each pass, so only the installer can be what skips the prompt.
            forgetPrompt();
            pm.setInstallerPackageName("eu.chainfire.perfmon", store);
            launch(false);
            assertTrue(isMenu());
            assertEquals(TITLE, shadowOf(dialog()).getTitle());
        }
        // With no installer left, only the fromservice extra can explain the skip.
        pm.setInstallerPackageName("eu.chainfire.perfmon", null);
        forgetPrompt();
        launch(true);
        assertTrue(isMenu());
    }

    @Test
    public void menuOpensOneMonitor() {
        int[] ids = { PerfMonWindow.ID_FGMONITOR, PerfMonWindow.ID_CPUMONITOR, PerfMonWindow.ID_IOMONITOR, PerfMonWindow.ID_NETMONITOR };
        for (int item = 0; item < 4; item++) {
            Activity activity = launch(true);
            // Hands over the intents the launch itself started, which close the monitors still
            // open before the menu is used.
            deliver(service);
            click(item);
            assertTrue(activity.isFinishing());
            // Monitors from earlier passes come back with the new pick, so on pass 2 the first
            // three ids are open and the fourth is not.
            for (int i = 0; i <= item; i++) assertTrue(PerfMonWindow.isMonitorOpen(ids[i]));
            for (int i = item + 1; i < 4; i++) assertFalse(PerfMonWindow.isMonitorOpen(ids[i]));
        }
    }

    @Test
    public void menuOpenAllCloseAll() {
        launch(true);
        // Item 4 opens all four monitors; item 5 closes them all.
        click(4);
        assertEquals(4, PerfMonWindow.monitors.size());
        launch(true);
        deliver(service);
        click(5);
        assertTrue(PerfMonWindow.monitors.isEmpty());
    }

    @Test
    public void menuClosesOpenMonitorsAndCancelReopens() {
        open(PerfMonWindow.ID_IOMONITOR);
        Activity activity = launch(true);
        deliver(service);
        // The launch closed the monitor that was open; cancelling the menu reopens it.
        assertFalse(PerfMonWindow.isMonitorOpen(PerfMonWindow.ID_IOMONITOR));
        dialog().cancel();
        idle();
        deliver(service);
        assertTrue(activity.isFinishing());
        assertTrue(PerfMonWindow.isMonitorOpen(PerfMonWindow.ID_IOMONITOR));
        // Only the monitor that was open before comes back, not all four.
        assertEquals(1, PerfMonWindow.monitors.size());
    }

    @Test
    public void menuStoreSearch() {
        Activity activity = launch(true);
        click(6);
        Intent search = started(activity);
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        // Item 6 opens a publisher search in the store and finishes.
        assertEquals("market://search?q=pub:ExamplePublisher", search.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void followDialog() {
        String[] pages = { "https://twitter.com/ExamplePublisher", "https://plus.google.com/+ExamplePublisher" };
        for (int item = 0; item < 2; item++) {
            Activity activity = launch(true);
            click(7);
            // Item 7 swaps in a second dialog instead of finishing.
            assertFalse(activity.isFinishing());
            assertEquals("\u5173\u6ce8\u6211", shadowOf(dialog()).getTitle());
            assertEquals("Twitter", shadowOf(dialog()).getItems()[0]);
            shadowOf(dialog()).clickOnItem(item);
            assertEquals(pages[item], started(activity).getDataString());
            assertTrue(activity.isFinishing());
        }
        Activity activity = launch(true);
        click(7);
        // The follow dialog's negative button and cancelling it both finish the activity as well.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        activity = launch(true);
        click(7);
        dialog().cancel();
        idle();
        assertTrue(activity.isFinishing());
    }
}
