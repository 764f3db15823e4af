/*
 * Checks StatsReader's delta and usage arithmetic on hand-built stats, so no device files are
 * read; cpu is shared with PerfMonWindowTest for the same purpose.
 */
package eu.chainfire.perfmon;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsReaderTest {
    StatsReader reader;

    @Before
    public void create() {
        reader = new StatsReader(RuntimeEnvironment.getApplication());
    }

    /**
     * Splits ticks into user and idle, so getTotalCpuTime of the result equals ticks while the
     * other counters stay 0; index -1 is used for the aggregate entry.
     */
    static CpuStat cpu(StatsReader reader, int index, long ticks, long idle, int curFreq, int maxFreq) {
        CpuStat stat = new CpuStat(reader, index, 0);
        stat.user = ticks - idle;
        stat.idle = idle;
        stat.curFreq = curFreq;
        stat.maxFreq = maxFreq;
        return stat;
    }

    @Test
    public void cpuDelta() {
        CpuStat a = cpu(reader, 0, 100, 40, 500, 900);
        a.timestamp = 2000;
        a.minFreq = 100;
        CpuStat b = cpu(reader, 0, 160, 50, 700, 800);
        b.timestamp = 1000;
        // Counters are b minus a: user 110-60 = 50 and idle 50-40 = 10, so 60 in total. The
        // timestamp, minFreq and maxFreq come from a, and curFreq from b.
        CpuStat delta = reader.computeCpuDelta(0, a, b);
        assertEquals(2000, delta.timestamp);
        assertEquals(50, delta.user);
        assertEquals(10, delta.idle);
        assertEquals(60, reader.getTotalCpuTime(delta));
        assertEquals(100, delta.minFreq);
        assertEquals(700, delta.curFreq);
        assertEquals(900, delta.maxFreq);

        // With one side null the total is 0, and the side that is present supplies the timestamp
        // and clocks.
        delta = reader.computeCpuDelta(0, null, b);
        assertEquals(1000, delta.timestamp);
        assertEquals(0, reader.getTotalCpuTime(delta));
        assertEquals(700, delta.curFreq);
        delta = reader.computeCpuDelta(0, a, null);
        assertEquals(0, reader.getTotalCpuTime(delta));
        assertEquals(900, delta.maxFreq);
        assertEquals(0, reader.getTotalCpuTime(null));
    }

    @Test
    public void cpuUsage() {
        reader.cpuCount = 4;
        // two busy CPUs at 1000000 of 2000000; the second has no clock of its own and reuses the first's
        CpuStat[] delta = {
            cpu(reader, -1, 40, 0, 0, 0),
            cpu(reader, 0, 10, 0, 1000000, 2000000),
            cpu(reader, 1, 10, 0, 0, 2000000),
            cpu(reader, 2, 0, 0, 1500000, 2000000),
            cpu(reader, 3, 0, 0, 0, 2000000) };
        assertEquals(0.25, reader.getCpuUsage(delta), 1e-9);
        delta[1].user = 0;
        delta[2].user = 0;
        // With no busy core the result is -1.0, not 0.
        assertEquals(-1.0, reader.getCpuUsage(delta), 0);
    }

    @Test
    public void diskAndNetDelta() {
        IoStat a = new IoStat(reader);
        a.name = "mmcblk0";
        a.timestamp = 5000;
        a.sectorsRead = 300;
        a.inFlight = 1;
        IoStat b = new IoStat(reader);
        b.timestamp = 4000;
        b.sectorsRead = 100;
        b.inFlight = 3;
        // a is the newer sample: the timestamp becomes the interval 5000-4000 = 1000 and
        // sectorsRead becomes 300-100 = 200, while inFlight takes b's value of 3 instead of a
        // difference.
        IoStat io = reader.computeDiskDelta(a, b);
        assertEquals("mmcblk0", io.name);
        assertEquals(1000, io.timestamp);
        assertEquals(200, io.sectorsRead);
        assertEquals(3, io.inFlight);

        NetStat c = new NetStat(reader);
        c.name = "wlan0";
        c.timestamp = 1500;
        c.rxBytes = 4096;
        c.txBytes = 10;
        NetStat d = new NetStat(reader);
        d.timestamp = 1000;
        d.rxBytes = 1024;
        d.txBytes = 30;
        // Network works the same way: the name comes from c, the interval is 1500-1000 = 500, and
        // received bytes are 4096-1024 = 3072.
        NetStat net = reader.computeNetDelta(c, d);
        assertEquals("wlan0", net.name);
        assertEquals(500, net.timestamp);
        assertEquals(3072, net.rxBytes);
        assertEquals(20, net.txBytes);
    }
}
