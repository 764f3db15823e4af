package eu.chainfire.perfmon;

/**
 * Process data structure
 */
public class ProcessStat {
	final StatsReader owner;
	
	/**
	 * Various data points that may or may not be set
	 */
	String packageName;
	String label;
	/**
	 * First matching pid, or 0 if none.
	 */
	long pid;
	/**
	 * PSS and jiffy fields are summed over every process of the package.
	 */
	long dalvikPss;
	long nativePss;
	long otherPss;
	long userJiffies;
	long systemJiffies;

	/**
	 * Constructor
	 */
	public ProcessStat(StatsReader r) {
		owner = r;
		packageName = null;
		label = null;
		pid = 0;
		dalvikPss = 0;
		nativePss = 0;
		otherPss = 0;
		userJiffies = 0;
		systemJiffies = 0;
	}
}
