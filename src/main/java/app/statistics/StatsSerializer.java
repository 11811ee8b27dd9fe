package app.statistics;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class StatsSerializer {
	/**
	 * Preferences holding the statistics.
	 */
	private SharedPreferences prefs;

	/**
	 * StatsSerializer constructor.
	 * @param prefs Preferences holding the statistics.
	 */
	public StatsSerializer(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	/**
	 * Replaces consecutive zeros with one occurrence.
	 * @param serializedStats String with consecutive zeros pattern.
	 * @return String with one occurred zeros pattern.
	 */
	private String trimZeros(String serializedStats) {
		// StatsDeserializer.expandZeros undoes this folding, so both must change
		// together. The leading comma lets the first level fold like the others.
		return ("," + serializedStats).replace(",0,0,0",",0").substring(1);
	}

	/**
	 * Packs statistics data to a easily processed format.
	 * @return String containing statistics data sequence separated by , comma.
	 */
	public String serialize() {

		// Level key suffixes; their order fixes the field positions StatsDeserializer reads, so
		// both lists must match.
		String[] levelKeys = new String[]{"ve","e","m","h","vh","ex"};
		List<StatsEntry> overall = new ArrayList<>();

		/* Load saved data. */
		for(int i = 0; i < 6; i++) {
			overall.add(new StatsEntry(prefs.getInt("count" + levelKeys[i],0),
					prefs.getLong("time" + levelKeys[i],0),
					prefs.getLong("best" + levelKeys[i],0)
			));
		}

		/* Serialize to quantitatively reduced format. */

		/* Serialization is made in following way: number count, number time, number best (example: N1,N2,N3)
		   numeration is base 36. */
		StringBuilder serializedStats = new StringBuilder();
		for(StatsEntry e: overall) {
			serializedStats.append(Integer.toString(e.getCount(), 36));
			serializedStats.append(",");
			// Whole seconds in base 36; e.g. 90000 ms becomes "2i", and sub-second remainders are
			// lost.
			serializedStats.append(Long.toString(e.getTime() / 1000, 36));
			serializedStats.append(",");
			serializedStats.append(Long.toString(e.getBest() / 1000, 36));
			serializedStats.append(",");
		}
		/* Removes last comma. */
		serializedStats.deleteCharAt(serializedStats.length()-1);

		/* Maintains integrity with sum of all used statistics mod 100. */
		serializedStats.append(StatsChecksum.computeChecksum(overall));

		// The checksum follows the last field with no separator; StatsDeserializer takes the final
		// two characters.
		return trimZeros(serializedStats.toString());
	}
}
