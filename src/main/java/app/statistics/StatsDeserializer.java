package app.statistics;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class StatsDeserializer {
	/**
	 * Stores encoded statistics data.
	 */
	private String savedData;
	private SharedPreferences prefs;

	/**
	 * StatsDeserializer constructor.
	 * @param savedData Encoded statistics data.
	 */
	public StatsDeserializer(SharedPreferences prefs, String savedData) {
		this.prefs = prefs;
		// Zeros are expanded once here, before restore splits the fields.
		this.savedData = expandZeros(savedData);
	}

	/**
	 * Replaces zeros with all available occurrence patterns
	 * @return String with replaced zeros.
	 */
	private String expandZeros(String savedData) {
		// Only a zero count stands for a folded level; zeros after a nonzero count are its own
		// fields. The last field still carries the checksum.
		StringBuilder expanded = new StringBuilder();
		int field = 0;
		for(String part : savedData.split(",")) {
			boolean folded = field % 3 == 0 && part.startsWith("0");
			expanded.append(",").append(folded ? "0,0," + part : part);
			field += folded ? 3 : 1;
		}
		return expanded.substring(1);
	}

	/**
	 * Saves statistics data to Shared Preferences.
	 * @param countOverall Overall solved puzzles count.
	 * @param timeOverall Time spent over all puzzles.
	 * @param overall List of For each level statistics.
	 */
	private void saveStats(int countOverall, long timeOverall, List<StatsEntry> overall) {
		// Must match the suffix order used by StatsSerializer.
		String[] levelKeys = new String[]{"ve","e","m","h","vh","ex"};
		SharedPreferences.Editor e = prefs.edit();

		e.putInt("countoverall",countOverall);
		e.putLong("timeoverall",timeOverall);

		for(int i = 0; i < 6; i++) {
			StatsEntry entry = overall.get(i);
			// Every level is written, so the totals above match the levels.
			e.putInt("count"+levelKeys[i],entry.getCount());
			e.putLong("time"+levelKeys[i],entry.getTime());
			e.putLong("best"+levelKeys[i],entry.getBest());
		}
		e.apply();
	}

	/**
	 * Deserializes provided statistics data and if valid loads data to application.
	 */
	public void restore() throws ChecksumException {

		/* Checksum - last two characters. */
		String checksum = savedData.substring(savedData.length() - 2);
		// No separator precedes the checksum, so exactly two characters are cut; input shorter
		// than two throws StringIndexOutOfBoundsException.
		savedData = savedData.substring(0, savedData.length() - 2);

		/* Update statistics. */
		long timeOverall = 0; int countOverall = 0;
		String[] fields = savedData.split(",");
		List<StatsEntry> overall = new ArrayList<>();
		for(int k = 0; k < 6; k++) {
			// Three fields per level, so 18 are needed; fewer throw ArrayIndexOutOfBoundsException
			// and bad digits NumberFormatException, not ChecksumException. Seconds are scaled back
			// to milliseconds.
			StatsEntry entry = new StatsEntry(Integer.parseInt(fields[k * 3],36),
					Long.parseLong(fields[k * 3 + 1],36) * 1000,
					Long.parseLong(fields[k * 3 + 2],36) * 1000
			);
			overall.add(entry);
			countOverall += entry.getCount();
			timeOverall += entry.getTime();
		}

		// Nothing is written unless the checksum matches.
		if(StatsChecksum.verifyChecksum(overall, checksum)) {
			saveStats(countOverall, timeOverall, overall);
		} else {
			throw new ChecksumException();
		}
	}
}
