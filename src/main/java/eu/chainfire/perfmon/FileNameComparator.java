/*
 * Orders File objects by their bare name with String.compareTo, so mmcblk10 sorts before mmcblk2;
 * any non-File argument throws ClassCastException.
 */
package eu.chainfire.perfmon;

import java.io.File;
import java.util.Comparator;

/**
 * Sort helper for File instances by name
 */
class FileNameComparator implements Comparator {
	final StatsReader owner;

	FileNameComparator(StatsReader r) {
		owner = r;
	}

	 public int compareByName(File a, File b) {
	    return a.getName().compareTo(b.getName());
	 }
	
	 @Override
	 public int compare(Object a, Object b) {
		 return compareByName((File)a, (File)b);
	 }
}
