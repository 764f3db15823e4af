/*
 * Samples kernel counters from /proc and /sys plus Android service data, and turns pairs of
 * samples into differences. CPU sampling keeps state: the constructor stores a first sample, and
 * each refreshCpuStats call swaps in a new one and returns per-slot deltas. getCpuUsage then turns
 * those deltas into a frequency-weighted load. In every CPU array, slot 0 is the whole-system
 * entry and slot i is core i-1. Disk and network reads keep no state; callers hold two results and
 * pair them with computeDiskDelta or computeNetDelta.
 */
package eu.chainfire.perfmon;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 * CPU / I/O / memory / network data retrieval
 */
public class StatsReader {
	private Context context;
	private ActivityManager activityManager;
	private PackageManager packageManager;
	
	/**
	 * Fixed after construction; every CPU array has cpuCount + 1 slots, which refreshCpuStats
	 * relies on when pairing old and new samples.
	 */
	public int cpuCount;
	private CpuStat[] cpus;
	private CpuStat[] cpuDeltas;

	public StatsReader(Context context) {
		super();
		
		this.context = context;
		this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
		this.packageManager = context.getPackageManager();

		// Takes the larger of the online processor count and the highest cpuN directory index plus
		// one, so offline cores still get a slot: 4 online with cpu0 to cpu7 present gives 8.
		this.cpuCount = Runtime.getRuntime().availableProcessors();
		for (int i = 0; i < 256; i++) {
			File curr = new File("/sys/devices/system/cpu/cpu" + String.valueOf(i));
			if (curr.exists()) {
				if (i + 1 > this.cpuCount) {
					this.cpuCount = i + 1;
				}
			}
		}
		
		this.cpus = this.readCpuSamples();		
	}
	
	/**
	 * A missing file, an empty one (a null line, which parseInt rejects) or non-numeric text all
	 * yield fail.
	 */
	private int readIntFile(String path, int fail) {
		int res = fail;
		try (BufferedReader buf = new BufferedReader(new FileReader(path))) {
			res = Integer.parseInt(buf.readLine(), 10);
		} catch (Exception e) {
		}
		return res;
	}
	
	/**
	 * Every slot is pre-filled with a name and the shared timestamp, so slots stay usable, with
	 * zero counters, when /proc/stat cannot be read.
	 */
	private CpuStat[] readCpuSamples() {
		CpuStat[] res = new CpuStat[this.cpuCount + 1];
		
		long uptime = SystemClock.elapsedRealtime();
		for (int i = 0; i < res.length; i++) {
			res[i] = new CpuStat(this, i - 1, uptime);
		}
		try (BufferedReader buf = new BufferedReader(new FileReader("/proc/stat"))) {
			String line = buf.readLine();
			StringTokenizer tokens = null;
			while (line != null) {
				if (line.startsWith("cpu")) {
					tokens = new StringTokenizer(line);
					String name = tokens.nextToken(); 
					// "cpu" maps to slot 0 and "cpuN" to slot N+1, e.g. "cpu3" to slot 4. Any
					// exception ends the whole parse and leaves the later slots zeroed.
					int cpuNo = (name.length() == 3 ? 0 : Integer.parseInt(name.substring(3), 10) + 1);
					res[cpuNo].name = name;
					res[cpuNo].user = Long.parseLong(tokens.nextToken(), 10);
					res[cpuNo].nice = Long.parseLong(tokens.nextToken(), 10);
					res[cpuNo].system = Long.parseLong(tokens.nextToken(), 10);
					res[cpuNo].idle = Long.parseLong(tokens.nextToken(), 10);
					res[cpuNo].iowait = Long.parseLong(tokens.nextToken(), 10);
					res[cpuNo].irq = Long.parseLong(tokens.nextToken(), 10);
					res[cpuNo].softirq = Long.parseLong(tokens.nextToken(), 10);
					// After the increment, cpuNo equals res.length only when the line just parsed
					// filled the last slot.
					cpuNo++;
					if (cpuNo == res.length) {
						// the highest CPU we track has been read
						break;
					}
				}
				line = buf.readLine();
			}
		} catch (Exception e) {
		}
		
		try {
			// Paths use the slot name, already "cpuN" from the constructor, so cores missing from
			// /proc/stat are still probed. A zero from a scaling_ file falls back to the cpuinfo_
			// file, and a zero from both stays zero.
			for (int i = 1; i <= this.cpuCount; i++) {
				res[i].minFreq = this.readIntFile(String.format("/sys/devices/system/cpu/%s/cpufreq/scaling_min_freq", res[i].name), 0);
				if (res[i].minFreq == 0) {
					res[i].minFreq = this.readIntFile(String.format("/sys/devices/system/cpu/%s/cpufreq/cpuinfo_min_freq", res[i].name), 0);
				}
				res[i].curFreq = this.readIntFile(String.format("/sys/devices/system/cpu/%s/cpufreq/scaling_cur_freq", res[i].name), 0);
				if (res[i].curFreq == 0) {
					res[i].curFreq = this.readIntFile(String.format("/sys/devices/system/cpu/%s/cpufreq/cpuinfo_cur_freq", res[i].name), 0);
				}
				res[i].maxFreq = this.readIntFile(String.format("/sys/devices/system/cpu/%s/cpufreq/scaling_max_freq", res[i].name), 0);
				if (res[i].maxFreq == 0) {
					res[i].maxFreq = this.readIntFile(String.format("/sys/devices/system/cpu/%s/cpufreq/cpuinfo_max_freq", res[i].name), 0);
				}
				// Slot 0 keeps each field's maximum over all cores: current values 1200000 and
				// 1800000 give 1800000.
				res[0].minFreq = Math.max(res[0].minFreq, res[i].minFreq);
				res[0].curFreq = Math.max(res[0].curFreq, res[i].curFreq);
				res[0].maxFreq = Math.max(res[0].maxFreq, res[i].maxFreq);
			}
		} catch (Exception e) {
		}
		return res;
	};
	
	/**
	 * The load is based on frequency. The denominator is the highest core maxFreq times cpuCount;
	 * the numerator sums the curFreq of each core with any ticks in the delta; slot 0 is skipped.
	 * Four cores with max 2000000 give 8000000, and busy cores at 1000000 and 1500000 give 2500000
	 * / 8000000 = 0.3125. If either side is 0, the result is -1.0.
	 */
	public double getCpuUsage(CpuStat[] delta) {
		long maxcpufreq = 0;
		for (int i = 1; i < delta.length; i++) {
			maxcpufreq = Math.max(maxcpufreq, delta[i].maxFreq);				
		}
		maxcpufreq *= cpuCount;
		long usedVal = 0;
		long lastval = 0;
		for (int i = 1; i < delta.length; i++) {
			// A core reading curFreq 0 reuses the last nonzero value from a lower slot, or
			// contributes 0 if there is none yet.
			if (delta[i].curFreq != 0) {
				lastval = delta[i].curFreq;
			}
			if ((getTotalCpuTime(delta[i]) > 0)) {
				usedVal += lastval;
			}
		}
		if ((maxcpufreq > 0) && (usedVal > 0)) {
			return (double)usedVal / maxcpufreq;
		} else {
			return -1.0;
		}
	}
	
	public long getTotalCpuTime(CpuStat c) {
		return (c != null ? c.user + c.nice + c.system + c.idle + c.iowait + c.irq + c.softirq : 0);
	}
	
	/**
	 * Index -1 names the delta "cpu". The timestamp is the later positive one, counters are
	 * absolute differences so argument order does not matter, and frequencies take the maximum.
	 * With one side null, only that side's frequencies are copied and the counters stay 0.
	 */
	public CpuStat computeCpuDelta(int index, CpuStat a, CpuStat b) {
		long uptime = 0;
		if ((a != null) && (a.timestamp > 0)) {
			uptime = a.timestamp;
		}
		if ((b != null) && (b.timestamp > uptime)) {
			uptime = b.timestamp;
		}
		CpuStat res = new CpuStat(this, index, uptime);
		if ((a != null) && (b != null)) {
			res.user = Math.abs(a.user - b.user);
			res.nice = Math.abs(a.nice - b.nice);
			res.system = Math.abs(a.system - b.system);
			res.idle = Math.abs(a.idle - b.idle);
			res.iowait = Math.abs(a.iowait - b.iowait);
			res.irq = Math.abs(a.irq - b.irq);
			res.softirq = Math.abs(a.softirq - b.softirq);
			res.minFreq = Math.max(a.minFreq, b.minFreq);
			res.curFreq = Math.max(a.curFreq, b.curFreq);
			res.maxFreq = Math.max(a.maxFreq, b.maxFreq);
		} else if (a != null) {
			res.minFreq = a.minFreq;
			res.curFreq = a.curFreq;
			res.maxFreq = a.maxFreq;			
		} else if (b != null) {
			res.minFreq = b.minFreq;
			res.curFreq = b.curFreq;
			res.maxFreq = b.maxFreq;			
		}
		return res;
	}

	/**
	 * Both samples must be non-null, and the name comes from a. The timestamp becomes the interval
	 * between samples, e.g. 1000 for samples 1000 ms apart. inFlight is a current count rather
	 * than a running total, so it keeps the larger value.
	 */
	public IoStat computeDiskDelta(IoStat a, IoStat b) {
		IoStat res = new IoStat(this);
		res.name = a.name;
		res.timestamp = Math.abs(a.timestamp - b.timestamp);
		res.reads = Math.abs(a.reads - b.reads);
		res.readsMerged = Math.abs(a.readsMerged - b.readsMerged);
		res.sectorsRead = Math.abs(a.sectorsRead - b.sectorsRead);
		res.readTime = Math.abs(a.readTime - b.readTime);
		res.writes = Math.abs(a.writes - b.writes);
		res.writesMerged = Math.abs(a.writesMerged - b.writesMerged);
		res.sectorsWritten = Math.abs(a.sectorsWritten - b.sectorsWritten);
		res.writeTime = Math.abs(a.writeTime - b.writeTime);		
		res.inFlight = Math.max(a.inFlight, b.inFlight);
		res.ioTime = Math.abs(a.ioTime - b.ioTime);
		res.weightedIoTime = Math.abs(a.weightedIoTime - b.weightedIoTime);
		return res;
	}
	
	/**
	 * Same scheme as computeDiskDelta: both samples non-null, name from a, timestamp becomes the
	 * interval, and each counter the absolute difference.
	 */
	public NetStat computeNetDelta(NetStat a, NetStat b) {
		NetStat res = new NetStat(this);
		res.name = a.name;
		res.timestamp = Math.abs(a.timestamp - b.timestamp);
		res.rxBytes = Math.abs(a.rxBytes - b.rxBytes);
		res.rxPackets = Math.abs(a.rxPackets - b.rxPackets);
		res.rxErrors = Math.abs(a.rxErrors - b.rxErrors);
		res.rxDropped = Math.abs(a.rxDropped - b.rxDropped);
		res.txBytes = Math.abs(a.txBytes - b.txBytes);
		res.txPackets = Math.abs(a.txPackets - b.txPackets);
		res.txErrors = Math.abs(a.txErrors - b.txErrors);
		res.txDropped = Math.abs(a.txDropped - b.txDropped);
		return res;
	}
	
	/**
	 * The old sample must be saved before resampling. Each slot is then differenced against the
	 * same slot of the old array, and index - 1 names slot 0 "cpu".
	 */
	public CpuStat[] refreshCpuStats() {
		CpuStat[] prev = this.cpus;
		this.cpus = this.readCpuSamples();
		
		this.cpuDeltas = new CpuStat[this.cpuCount + 1];
		for (int index = 0; index < this.cpuCount + 1; index++) {
			cpuDeltas[index] = this.computeCpuDelta(index - 1, this.cpus[index], prev[index]);
		}
		
		return this.cpuDeltas;
	}
	
	/**
	 * pid, PSS and jiffies are filled only after a package is found, with PSS and jiffies summed
	 * over every running process that lists it; with no package, all defaults stay.
	 */
	public ProcessStat getForegroundApp() {
		ProcessStat ps = new ProcessStat(this);
		// Up to API 20 the top two tasks are checked, skipping a task whose package ends with this
		// app's own package name.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
			List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(2);
			for (ActivityManager.RunningTaskInfo rti : tasks) {
				if (rti.baseActivity != null) {
					ps.packageName = rti.baseActivity.getPackageName(); 
					if (ps.packageName.endsWith(context.getPackageName())) {
						ps.packageName = null;
					} else {
						break;
					}
				}
			}
		} else {
			List<ActivityManager.RunningAppProcessInfo> procs = activityManager.getRunningAppProcesses();
			if (procs != null) {
				for (ActivityManager.RunningAppProcessInfo apinfo : procs) {
					// The reason codes exclude processes that are foreground only because a
					// client uses their provider or service.
					if (apinfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
						apinfo.importanceReasonCode != ActivityManager.RunningAppProcessInfo.REASON_SERVICE_IN_USE &&
						apinfo.importanceReasonCode != ActivityManager.RunningAppProcessInfo.REASON_PROVIDER_IN_USE)
					{
						String processName = apinfo.processName;
						// A process name like "com.example.app:remote" is cut to "com.example.app"
						// before checking that the package is installed.
						if (processName.indexOf(':') >= 0) processName = processName.substring(0, processName.indexOf(':'));
						try {
							packageManager.getApplicationInfo(processName, 0);
							ps.packageName = processName;
						} catch (final PackageManager.NameNotFoundException e) { }
						
						// The loop stops once packageName is non-null. So if the process name
						// already resolved, only the first pkgList entry is tried, and it replaces
						// the name when installed.
						String[] pkgList = apinfo.pkgList;
						for (String packageName : pkgList) {
							try {
								packageManager.getApplicationInfo(packageName, 0);
								ps.packageName = packageName;
							} catch (final PackageManager.NameNotFoundException e) { }
							if (ps.packageName != null) break;
						}

						if (ps.packageName != null) break;
					}
				}
			}
		}

		if (ps.packageName != null) {
			try {
				PackageInfo pkg = packageManager.getPackageInfo(ps.packageName, 0);
				if (pkg.applicationInfo != null) {
					// Any failure, including a label that is not a String, leaves label null, so
					// the package name is used instead.
					ps.label = (String)pkg.applicationInfo.loadLabel(packageManager);
				}
			} catch (Exception e) {
			}
			if (ps.label == null) ps.label = ps.packageName;
			
			List<ActivityManager.RunningAppProcessInfo> procs = activityManager.getRunningAppProcesses();
			if (procs != null) {
				// Each process adds at most one pid, so sizing the array by the process count
				// cannot overflow; the first match becomes ps.pid.
				int pids[] = new int[procs.size()];
				int pidc = 0;
				for (ActivityManager.RunningAppProcessInfo rapi: procs) {
					if ((rapi.pid != 0) && (rapi.pkgList != null)) {
						for (String pkg: rapi.pkgList) {
							if (pkg == null) continue;
							if (pkg.equals(ps.packageName)) {
								pids[pidc++] = rapi.pid;
								break;
							}
						}
					}
				}
				if (pidc > 0) ps.pid = pids[0];
				
				int matchedPids[] = new int[pidc]; 
				for (int i = 0; i < pidc; i++) {
					matchedPids[i] = pids[i];
				}
				// Only the matched pids are queried, through the trimmed copy, and the three PSS
				// kinds are summed across them.
				Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(matchedPids);

				for (int i = 0; i < memoryInfos.length; i++) {
					ps.dalvikPss += memoryInfos[i].dalvikPss;
					ps.nativePss += memoryInfos[i].nativePss;
					ps.otherPss += memoryInfos[i].otherPss;
				}
				
				for (int i = 0; i < pidc; i++) {
					try (BufferedReader buf = new BufferedReader(new FileReader(String.format("/proc/%d/stat", pids[i])))) {
						// The line starts with the pid and a parenthesised name that may hold
						// spaces, so tokens are consumed until one ends with ')'. utime and stime
						// then follow the state and ten skipped fields. An unreadable or short
						// line skips that pid.
						StringTokenizer toks = new StringTokenizer(buf.readLine());
						String comm = toks.nextToken();
						while (!comm.endsWith(")")) {
							try {
								comm = toks.nextToken();
							} catch (Exception e) {
								comm = null;
								break;
							}
						}
						if (comm != null) {
							toks.nextToken(); // status
							for (int j = 0; j < 10; j++) {
								Integer.parseInt(toks.nextToken(), 10); // ppid up to cmajflt
							}
							ps.userJiffies += Long.parseLong(toks.nextToken(), 10); // userJiffies
							ps.systemJiffies += Long.parseLong(toks.nextToken(), 10); // systemJiffies
						}
					} catch (Exception e) {
						continue;
					}
				}
			}
		}
		
		return ps;
	}
	
	/**
	 * Keeps /sys/block devices whose names start with mmcblk and do not contain boot: mmcblk0 is
	 * kept, mmcblk0boot0 dropped. Name order puts mmcblk10 before mmcblk2 and gives the same order
	 * on each call while the device set is unchanged. A stat file that fails leaves a null slot,
	 * and a missing or unlistable directory gives an empty array.
	 */
	public IoStat[] getDiskStats() {
		IoStat[] res;
		File sysBlockDir = new File("/sys/block");
		if (sysBlockDir.exists() && sysBlockDir.isDirectory()) {
			File[] files = sysBlockDir.listFiles();
			if (files != null) {
				ArrayList<File> filelist = new ArrayList<File>();
				for (File file: files) {
					if (file.getName().startsWith("mmcblk") && (!file.getName().contains("boot"))) {
						filelist.add(file);
					}
				}
		        Collections.sort(filelist, new FileNameComparator(this));
		        long uptime = SystemClock.elapsedRealtime();
				res = new IoStat[filelist.size()];
		        for (int i = 0; i < filelist.size(); i++) {
		        	try (BufferedReader buf = new BufferedReader(new FileReader(filelist.get(i).getAbsolutePath() + "/stat"))) {
		        		StringTokenizer tok = new StringTokenizer(buf.readLine());
		        		res[i] = new IoStat(this);
		        		res[i].name = filelist.get(i).getName();
		        		res[i].timestamp = uptime;
		        		res[i].reads = Long.parseLong(tok.nextToken(), 10);
		        		res[i].readsMerged = Long.parseLong(tok.nextToken(), 10);
		        		res[i].sectorsRead = Long.parseLong(tok.nextToken(), 10);
		        		res[i].readTime = Long.parseLong(tok.nextToken(), 10);
		        		res[i].writes = Long.parseLong(tok.nextToken(), 10);
		        		res[i].writesMerged = Long.parseLong(tok.nextToken(), 10);
		        		res[i].sectorsWritten = Long.parseLong(tok.nextToken(), 10);
		        		res[i].writeTime = Long.parseLong(tok.nextToken(), 10);		
		        		res[i].inFlight = Long.parseLong(tok.nextToken(), 10);
		        		res[i].ioTime = Long.parseLong(tok.nextToken(), 10);
		        		res[i].weightedIoTime = Long.parseLong(tok.nextToken(), 10);
		        	} catch (Exception e) {
		        	}
		        }
		        return res;
			}
		}
		res = new IoStat[0];
		return res;
	}
	
	public NetStat[] getNetStats() {
		ArrayList<NetStat> result = new ArrayList<NetStat>();
		long uptime = SystemClock.elapsedRealtime();
		// Header lines have no ':' and are skipped; the colon becomes a space so "wlan0:123"
		// splits into the name and the first counter.
		try (BufferedReader buf = new BufferedReader(new FileReader("/proc/net/dev"))) {
			String line = buf.readLine();
			StringTokenizer tokens;
			while (line != null) {
				if (line.contains(":")) {
					tokens = new StringTokenizer(line.trim().replace(':', ' '));
					NetStat ns = new NetStat(this);
					ns.name = tokens.nextToken();
					ns.timestamp = uptime;
					ns.rxBytes = Long.parseLong(tokens.nextToken()); 
					ns.rxPackets = Long.parseLong(tokens.nextToken()); 
					ns.rxErrors = Long.parseLong(tokens.nextToken()); 
					ns.rxDropped = Long.parseLong(tokens.nextToken()); 
					// Four receive fields that sit between the receive and transmit counters are
					// skipped.
					tokens.nextToken();
					tokens.nextToken();
					tokens.nextToken();
					tokens.nextToken();
					ns.txBytes = Long.parseLong(tokens.nextToken()); 
					ns.txPackets = Long.parseLong(tokens.nextToken()); 
					ns.txErrors = Long.parseLong(tokens.nextToken()); 
					ns.txDropped = Long.parseLong(tokens.nextToken());
					// Interfaces with no bytes in either direction are left out; a failure
					// mid-file keeps the entries already parsed.
					if ((ns.rxBytes > 0) || (ns.txBytes > 0)) {
						result.add(ns);
					}
				}
				line = buf.readLine(); 
			}
		} catch (Exception e) {
		}
        Collections.sort(result, new NetInterfaceComparator(this));
        NetStat[] res = result.toArray(new NetStat[result.size()]);
		return (res != null ? res : new NetStat[0]);
	}
}
