/*
 * Round-trips per-level stats. roundTrip fills one preferences file, compares StatsSerializer's
 * code with the expected string, then restores the code into a second, cleared file. It checks
 * every level there, along with the overall count and time that the deserializer adds up.
 */
package app.statistics;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsSerializerTest {

    private static final String[] LEVELS = {"ve", "e", "m", "h", "vh", "ex"};

    @Test
    public void codeFoldsEmptyLevelsAndRestoresEveryLevel() throws Exception {
        // First level empty, last with games; base 36, whole seconds, checksum 3854 % 100.
        roundTrip(new long[][] {{0, 0, 0}, {40, 3_600_999, 61_000}, {0, 0, 0}, {1, 5000, 5000}, {0, 0, 0}, {2, 100_000, 40_000}},
                "0,14,2s0,1p,0,1,5,5,0,2,2s,1454");
        // Last levels empty; checksum 209 % 100 padded to two digits.
        roundTrip(new long[][] {{3, 156_000, 50_000}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}},
                "3,4c,1e,0,0,0,0,009");
        // A sub-second game leaves lone zeros before an empty level; checksum 143 % 100.
        roundTrip(new long[][] {{1, 500, 500}, {0, 0, 0}, {2, 100_000, 40_000}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}},
                "1,0,0,0,2,2s,14,0,0,043");
    }

    private static void roundTrip(long[][] levels, String code) throws Exception {
        SharedPreferences from = prefs("from");
        SharedPreferences to = prefs("to");
        for (int i = 0; i < 6; i++) {
            // Empty levels are not written at all, so the serializer sees missing keys and reads
            // them as 0.
            if (levels[i][0] > 0) {
                from.edit().putInt("count" + LEVELS[i], (int) levels[i][0]).putLong("time" + LEVELS[i], levels[i][1])
                        .putLong("best" + LEVELS[i], levels[i][2]).commit();
            }
        }
        // In the first case, level two's 40 games encode as "14" (1*36 + 4) and 3_600_999 ms as
        // 3600 s, "2s0" (2*1296 + 28*36).
        assertEquals(code, new StatsSerializer(from).serialize());
        new StatsDeserializer(to, code).restore();
        long count = 0;
        long time = 0;
        for (int i = 0; i < 6; i++) {
            assertEquals(levels[i][0], to.getInt("count" + LEVELS[i], 0));
            // Only whole seconds survive: 3_600_999 comes back as 3_600_000.
            assertEquals(levels[i][1] / 1000 * 1000, to.getLong("time" + LEVELS[i], 0));
            assertEquals(levels[i][2] / 1000 * 1000, to.getLong("best" + LEVELS[i], 0));
            count += levels[i][0];
            time += levels[i][1] / 1000 * 1000;
        }
        // The -1 defaults prove the overall keys were written, not merely read as zero.
        assertEquals(count, to.getInt("countoverall", -1));
        assertEquals(time, to.getLong("timeoverall", -1));
    }

    private static SharedPreferences prefs(String name) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
        // Both files are reused by every roundTrip call, so they are cleared first.
        prefs.edit().clear().commit();
        return prefs;
    }
}
