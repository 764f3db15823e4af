/*
 * Host stand-in, not app code: Robolectric's ActivityManager answers getProcessMemoryInfo with
 * null. This shadow answers it with one Debug.MemoryInfo per pid, read from that pid's
 * /proc/<pid>/smaps_rollup (zeros where the file can't be read).
 */
package eu.chainfire.perfmon;

import android.app.ActivityManager;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowMemoryActivityManager extends ShadowActivityManager {
    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        // One entry per pid, left all zero when the file can't be read or parsed.
        Debug.MemoryInfo[] res = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            res[i] = new Debug.MemoryInfo();
            try (BufferedReader buf = new BufferedReader(new FileReader("/proc/" + pids[i] + "/smaps_rollup"))) {
                for (String line = buf.readLine(); line != null; line = buf.readLine()) {
                    // Lines look like "Pss_Anon:  1234 kB"; f[1] is the value in kB.
                    String[] f = line.split("\\s+");
                    // Anonymous PSS counts as native; file and shmem PSS sum into other; Dalvik
                    // PSS stays 0.
                    if (f[0].equals("Pss_Anon:")) res[i].nativePss = Integer.parseInt(f[1]);
                    if (f[0].equals("Pss_File:") || f[0].equals("Pss_Shmem:")) res[i].otherPss += Integer.parseInt(f[1]);
                }
            } catch (Exception e) {
            }
        }
        return res;
    }
}
