package eu.chainfire.perfmon;

/**
 * Network data structure
 */
public class NetStat {
	final StatsReader owner;
	
	/**
	 * The values for the byte/packet/error counters
	 */
	String name;
	long timestamp;
	long rxBytes;
	long rxPackets;
	long rxErrors;
	long rxDropped;
	long txBytes;
	long txPackets;
	long txErrors;
	long txDropped;

	/**
	 * Constructor
	 */
	public NetStat(StatsReader r) {
		// Counters keep Java's default of 0, and name stays null until parsed.
		owner = r;
		
		name = null;
		timestamp = 0;
	}
}
