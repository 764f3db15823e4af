/*
 * Orders NetStat entries by interface name with String.compareTo; getNetStats sorts with it, so
 * eth0 comes before wlan0.
 */
package eu.chainfire.perfmon;

import java.util.Comparator;

/**
 * Sort Comparator for NetStat instances by name
 */
class NetInterfaceComparator implements Comparator {
	final StatsReader owner;

	NetInterfaceComparator(StatsReader r) {
		owner = r;
	}

	 public int compareByName(NetStat a, NetStat b) {
	    return a.name.compareTo(b.name);
	 }
	 @Override
	 public int compare(Object a, Object b) {
		 return compareByName((NetStat)a, (NetStat)b);
	 }
}
