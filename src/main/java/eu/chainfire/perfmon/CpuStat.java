package eu.chainfire.perfmon;

/**
 * CPU data structure
 */
public class CpuStat {
	final StatsReader owner;
	
	/**
	 * The values for the tick counters
	 */
	String name;
	long timestamp;
	long user;
	long nice;
	long system;
	long idle;
	long iowait;
	long irq;
	long softirq;

	/**
	 * Frequencies for this CPU
	 */
	int minFreq;
	int curFreq;
	int maxFreq;

	/**
	 * Constructor
	 */
	public CpuStat(StatsReader r, int index, long uptime) {
		owner = r;
		
		name = "cpu";
		timestamp = 0;
		user = 0;
		nice = 0;
		system = 0;
		idle = 0;
		iowait = 0;
		irq = 0;
		softirq = 0;
		minFreq = 0;
		curFreq = 0;
		maxFreq = 0;
		if (index >= 0) name = "cpu" + String.valueOf(index);
		
		timestamp = uptime;
	}
}
