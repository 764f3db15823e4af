package eu.chainfire.perfmon;

import static eu.chainfire.perfmon.PerfMonStart.deliver;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import wei.mark.standout.StandOutWindow;

/**
 * One PerfMonWindow a test, to which the service intents are delivered; the windows a test opened
 * are closed after it, since PerfMonWindow.monitors is static.
 */
abstract class ServiceHost {
    ServiceController<PerfMonWindow> service;

    @Before
    public void create() {
        service = Robolectric.buildService(PerfMonWindow.class).create();
    }

    @After
    public void closeAll() {
        // Keys are copied first so changes to the static map during closing cannot break the
        // iteration.
        for (int id : new ArrayList<Integer>(PerfMonWindow.monitors.keySet())) {
            StandOutWindow.b(service.get(), PerfMonWindow.class, id);
        }
        deliver(service);
    }

    BaseWindow open(int id) {
        // Delivery creates the window; get returns null if the service did not add it to monitors.
        StandOutWindow.a(service.get(), PerfMonWindow.class, id);
        deliver(service);
        return PerfMonWindow.monitors.get(id);
    }
}
