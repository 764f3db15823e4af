package eu.chainfire.perfmon;

/**
 * Disk I/O data structure
 */
public class IoStat {
	/**
	 * Set once at construction; the counters themselves start at 0.
	 */
	final StatsReader owner;
	
	/**
	 * The values for the counters of /sys/block/<name>/stat
	 */
	String name;
	/**
	 * In a delta from computeDiskDelta this holds the interval, e.g. 5000 − 4000 = 1000.
	 */
	long timestamp;
	long reads;
	long readsMerged;
	long sectorsRead;
	long readTime;
	long writes;
	long writesMerged;
	long sectorsWritten;
	long writeTime;
	long inFlight;
	long ioTime;
	long weightedIoTime;

	/**
	 * Constructor
	 */
	public IoStat(StatsReader r) {
		// Counters keep Java's default of 0, and name stays null until parsed.
		owner = r;
		
		name = null;
		timestamp = 0;
	}
}
