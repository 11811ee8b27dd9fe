package app.statistics;

import java.util.List;

/**
 * Maintains integrity of saved statistics data by checksum.
 */
class StatsChecksum {
	/**
	 * Computes Checksum value.
	 * @return Checksum between 00 and 99, values smaller than 10 get a preceding "0"
	 */
	static String computeChecksum(List<StatsEntry> statisticsEntries) {
		long checksum = 0;
		for (StatsEntry statisticsEntry : statisticsEntries) {
			checksum += statisticsEntry.getCount();
			checksum += statisticsEntry.getBest() / 1000;
			checksum += statisticsEntry.getTime() / 1000;
		}
		// Counts plus whole seconds, mod 100; e.g. count 5, best 12500 ms and time 90000 ms give
		// 5+12+90 = 107, so "07".
		checksum %= 100;
		return String.format("%s%d",(checksum < 10) ? "0" : "", checksum);
	}

	/**
	 * Verifies checksum of deserialized stats.
	 * @return True when verified or false when not.
	 */
	static boolean verifyChecksum(List<StatsEntry> statisticsEntries, String checksum) {
		long checksumComputed = 0;
		for (StatsEntry statisticsEntry : statisticsEntries) {
			checksumComputed += statisticsEntry.getCount();
			checksumComputed += statisticsEntry.getBest() / 1000;
			checksumComputed += statisticsEntry.getTime() / 1000;
		}
		checksumComputed %= 100;
		// Must sum exactly as computeChecksum does; parseInt accepts the leading zero, and a
		// non-numeric checksum throws NumberFormatException.
		return checksumComputed == Integer.parseInt(checksum);
	}
}
