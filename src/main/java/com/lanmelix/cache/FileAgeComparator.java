/*
 * Orders files oldest first by last-modified time, so trimming can delete from the front.
 */
package com.lanmelix.cache;

import java.io.File;
import java.util.Comparator;

final class FileAgeComparator implements Comparator {

	private FileCache owner;

	FileAgeComparator(FileCache owning) {
		owner = owning;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		File fl = (File) lhs;
		File fr = (File) rhs;
		long ll = fl.lastModified();
		long lr = fr.lastModified();
		// Explicit comparison avoids subtracting the two longs.
		return ll < lr ? -1 : ll == lr ? 0 : 1;
	}

}
