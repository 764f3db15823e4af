/*
 * The start, not a test: does the host's part of running the app under Robolectric. It launches
 * LaunchActivity from the launcher, prints the dialogs, takes the user's menu choice from -Dpick=N,
 * delivers the service intents that the app starts to PerfMonWindow, lets the monitors sample for
 * about three seconds and prints what each window shows.
 */
package eu.chainfire.perfmon;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import wei.mark.standout.StandOutWindow;

@RunWith(RobolectricTestRunner.class)
public class PerfMonStart {
    /**
     * Robolectric's process has pid 0; the host's own pid lets the foreground monitor read /proc.
     */
    @Test
    public void start() throws Exception {
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        Robolectric.buildActivity(LaunchActivity.class, launch).setup();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = print();
        // Without -Dpick only the first dialog is printed.
        if (System.getProperty("pick") == null) return;
        Button dismiss = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        // The prompt is recognised by its negative button text; pressing it leads on to the menu.
        if ((dismiss != null) && "\u7ee7\u7eed\u4f7f\u7528".equals(dismiss.getText().toString())) {
            System.out.println("> " + dismiss.getText());
            dismiss.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            dialog = print();
        }
        // A non-number throws NumberFormatException; an index outside the menu throws
        // ArrayIndexOutOfBoundsException.
        int pick = Integer.parseInt(System.getProperty("pick"));
        System.out.println("> " + shadowOf(dialog).getItems()[pick]);
        shadowOf(dialog).clickOnItem(pick);
        // Some picks open another dialog, such as the follow list; print it too.
        if (ShadowAlertDialog.getLatestAlertDialog() != dialog) print();

        // The service is built only now, so the first delivery hands it every intent the pick
        // queued.
        ServiceController<PerfMonWindow> service = Robolectric.buildService(PerfMonWindow.class).create();
        deliver(service);
        sample(3000);
        for (int id : new int[] { PerfMonWindow.ID_FGMONITOR, PerfMonWindow.ID_CPUMONITOR, PerfMonWindow.ID_IOMONITOR, PerfMonWindow.ID_NETMONITOR }) {
            if (PerfMonWindow.isMonitorOpen(id)) {
                System.out.println(String.format("window 0x%04x:", id));
                print(PerfMonWindow.monitors.get(id).container);
                // After each open window has been printed it is passed to StandOutWindow.b; the
                // last deliver hands the resulting intents to the service.
                StandOutWindow.b(service.get(), PerfMonWindow.class, id);
            }
        }
        deliver(service);
    }

    /**
     * Hands each service intent that the app started to the service, as Android would.
     */
    static void deliver(ServiceController<PerfMonWindow> service) {
        Intent intent;
        // Loops until the queue is empty, so intents started while handling earlier ones are
        // delivered too.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, 0);
        }
    }

    /**
     * Runs the main looper for about ms milliseconds while the poll threads sample. Robolectric's
     * clock stands still unless moved, so it is moved by the real time that passed, as a device's
     * SystemClock would be.
     */
    static void sample(int ms) throws InterruptedException {
        long last = System.nanoTime();
        // Steps of 100 ms; the remainder is dropped, so sample(250) runs about 200 ms.
        for (int i = 0; i < ms / 100; i++) {
            Thread.sleep(100);
            long now = System.nanoTime();
            // The clock advances by the measured elapsed time, not a fixed 100 ms, since sleep can
            // overrun.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
        }
    }

    private static AlertDialog print() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        System.out.println("dialog: " + shadow.getTitle());
        // Message dialogs print their message, list dialogs their numbered items.
        if (dialog.getListView() == null) System.out.println("  " + shadow.getMessage());
        if (dialog.getListView() != null) {
            for (int i = 0; i < shadow.getItems().length; i++) System.out.println("  " + i + ": " + shadow.getItems()[i]);
        }
        for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
            Button button = dialog.getButton(which);
            // Buttons that are present but have empty text are not printed.
            if ((button != null) && (button.getText().length() > 0)) System.out.println("  [" + button.getText() + "]");
        }
        return dialog;
    }

    private static void print(View view) {
        // Hidden views and all their children are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof ListView) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; (adapter != null) && (i < adapter.getCount()); i++) {
                // Rows are built from the adapter, so every row prints whether laid out or not;
                // each must be a ViewGroup of TextViews.
                ViewGroup row = (ViewGroup) adapter.getView(i, null, (ListView) view);
                StringBuilder line = new StringBuilder("   ");
                // Cells are padded to 10 characters so columns line up.
                for (int j = 0; j < row.getChildCount(); j++) line.append(" ").append(String.format("%-10s", ((TextView) row.getChildAt(j)).getText()));
                System.out.println(line);
            }
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
