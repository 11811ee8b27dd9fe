/*
 * Robolectric tests of the statistics screen. The first test plays real games from the menu:
 * `play` starts a level, moves the clock forward and fills in the solution looked up in the game's
 * puzzle database. It then reads the per-level and overall text the activity shows. The second
 * test writes the "stats" preferences directly, exports them as a code and clears them. It then
 * checks that a code with a wrong checksum or a bad format is refused with a toast and writes
 * nothing, while the real code brings back the earlier display.
 */
package mz.sudoku.classic.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.statistics.StatsSerializer;
import mz.sudoku.classic.AppDriver;
import mz.sudoku.classic.R;
import mz.sudoku.classic.maingame.MainGameActivity;
import mz.sudoku.classic.mainmenu.MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticsActivityTest {

    @Test
    public void showsTheGamesFinishedPerLevelAndOverall() {
        MainMenu menu = AppDriver.startMenu().get();
        // The expected text counts only whole seconds: 30 and 90 give best 0:30, total 2:00 and
        // average 1:00 at level 0, and with the 45 at level 5 the overall time is 165 s, or 2:45.
        play(menu, 0, 30_500);
        play(menu, 0, 90_500);
        play(menu, 5, 45_500);
        StatisticsActivity s = open(menu);
        // Each level shows five lines in a fixed order: name, solved, best, total and average; a
        // level with no games shows 0 and 0:00 three times.
        List<String> want = lines("Very easy", 2, "0:30", "2:00", "1:00");
        for (String name : new String[] {"Easy", "Medium", "Hard", "Very hard"}) {
            want.addAll(lines(name, 0, "0:00", "0:00", "0:00"));
        }
        want.addAll(lines("Extreme", 1, "0:45", "0:45", "0:45"));
        // `levelStats` must equal the full 30-line list in level order, not merely contain these
        // lines.
        assertEquals(want, s.levelStats);
        assertEquals("Time spent: 2:45", s.timeSpent);
        assertEquals("Games solved: 3", s.gamesSolved);
        AppDriver.draw(s.getWindow().getDecorView());
    }

    @Test
    public void exportsTheCodeAndImportsOnlyAValidOne() {
        MainMenu menu = AppDriver.startMenu().get();
        SharedPreferences stats = menu.getSharedPreferences("stats", 0);
        // The "stats" store is filled by hand through the count, time and best keys for each level
        // and overall, so the screen's text comes from stored values alone, not from play.
        stats.edit().putInt("counth", 3).putLong("timeh", 700_000).putLong("besth", 200_000)
                .putInt("countex", 1).putLong("timeex", 900_000).putLong("bestex", 900_000)
                .putInt("countoverall", 4).putLong("timeoverall", 1_600_000).apply();
        StatisticsActivity s = open(menu);
        // Keeps the full display text so it can be compared once the code is imported again.
        String shown = s.levelStats + s.timeSpent + s.gamesSolved;
        shadowOf(s).clickMenuItem(R.id.statistics_menu_export);
        String code = ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString();
        assertEquals(new StatsSerializer(stats).serialize(), code);

        stats.edit().clear().apply();
        StatisticsActivity fresh = open(menu);
        String empty = fresh.levelStats + fresh.timeSpent + fresh.gamesSolved;
        // The last two characters of the code are taken as a two-digit checksum; adding one mod
        // 100 with `%02d` keeps two digits, so "37" becomes "38" and "99" becomes "00".
        int sum = Integer.parseInt(code.substring(code.length() - 2));
        String wrongSum = code.substring(0, code.length() - 2) + String.format("%02d", (sum + 1) % 100);
        // Two refused inputs: an otherwise intact code with a wrong checksum, and "1,2", which is
        // not a code at all.
        for (String bad : new String[] {wrongSum, "1,2"}) {
            // Cleared each time so the toast checked below is the one this import raised.
            ShadowToast.reset();
            importCode(fresh, bad);
            assertEquals(fresh.getString(R.string.stats_code_invalid), ShadowToast.getTextOfLatestToast());
            // A refused import must leave the store empty and the screen unchanged.
            assertTrue(stats.getAll().isEmpty());
            assertEquals(empty, fresh.levelStats + fresh.timeSpent + fresh.gamesSolved);
        }
        importCode(fresh, code);
        // Importing the exported code restores exactly the text shown before the store was
        // cleared.
        assertEquals(shown, fresh.levelStats + fresh.timeSpent + fresh.gamesSolved);
    }

    private static List<String> lines(String name, int n, String best, String total, String avg) {
        return new ArrayList<>(Arrays.asList(name, "Solved: " + n, "Best: " + best, "Total time: " + total, "Average: " + avg));
    }

    private static StatisticsActivity open(MainMenu menu) {
        menu.openStatistics();
        return AppDriver.next(menu, StatisticsActivity.class).get();
    }

    /** Starts a game of the level from the menu, lets the clock run, then fills in the solution. */
    private static void play(MainMenu menu, int level, long millis) {
        menu.startNewGame();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(level);
        MainGameActivity game = AppDriver.next(menu, MainGameActivity.class).get();
        // Moves the looper's clock forward so the game's timer runs for the given time before the
        // puzzle is solved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        StringBuilder grid = new StringBuilder();
        for (int i = 0; i < 81; i++) grid.append(game.cells[i % 9][i / 9].getValue());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(game.getDatabasePath("db1").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Finds the solution by the exact 81-digit start grid, with 0 for empty cells;
        // `stringForQuery` throws if no row matches.
        String solution = DatabaseUtils.stringForQuery(db, "select puzzle_full from puzzle where puzzle = ?", new String[] {grid.toString()});
        db.close();
        for (int i = 0; i < 81; i++) {
            if (grid.charAt(i) != '0') continue;
            game.selectedCol = i % 9;
            game.selectedRow = i / 9;
            // The pad takes digit minus one, so '7' is entered as 6.
            game.onNumberPadPressed(solution.charAt(i) - '1');
        }
        // Only a finished game counts in the statistics, so the solve must have completed here.
        assertTrue(game.finished);
    }

    private static void importCode(StatisticsActivity s, String code) {
        shadowOf(s).clickMenuItem(R.id.statistics_menu_import);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the positive button, so the toast and the refreshed text exist
        // before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
