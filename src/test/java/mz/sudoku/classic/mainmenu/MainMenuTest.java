/*
 * Checks the main menu, which is drawn as a single custom view. The first start installs the
 * puzzle database, and taps on the view's labels and buttons start the matching activities; tap
 * points come from the view's own layout arithmetic. Robolectric records started activities rather
 * than running them. started reads and consumes the next recorded start, so each tap is checked on
 * its own.
 */
package mz.sudoku.classic.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import mz.sudoku.classic.AppDriver;
import mz.sudoku.classic.custgames.CustomGamesActivity;
import mz.sudoku.classic.gamesolver.SolverActivity;
import mz.sudoku.classic.maingame.MainGameActivity;
import mz.sudoku.classic.statistics.StatisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {

    private static View view(MainMenu menu) {
        // Idles so the menu content is attached, then draws its root child to give it a measured
        // size.
        shadowOf(Looper.getMainLooper()).idle();
        View view = ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        AppDriver.draw(view);
        return view;
    }

    /** Taps the label in the given row (0 resume, 1 new game, 2 custom). */
    private static void tapLabel(View v, int row) {
        // The unit u is height / 11. Labels start 2.75 u down and are u + u / 3 apart; for a
        // height of 1100, u is 100 and row 1 is tapped at 275 + 133 + 50 = 458.
        int u = v.getHeight() / 11;
        AppDriver.tap(v, v.getWidth() / 2f, (int) (2.75 * u) + row * (u + u / 3) + u / 2f);
    }

    /** Taps the button whose left edge is at left * gap (1 solver, 2.5 stats, 4 settings). */
    private static void tapButton(View v, double left) {
        // The gap g is width / 6, and buttons sit 1.5 g above the bottom. For a width of 1200, g
        // is 200 and the stats button at 2.5 is tapped at x 600.
        int g = v.getWidth() / 6;
        AppDriver.tap(v, (float) ((left + 0.5) * g), v.getHeight() - 1.5f * g);
    }

    private static String started(MainMenu menu) {
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the previous call.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void startInstallsTheDatabaseAndDrawsTheMenu() {
        MainMenu menu = AppDriver.startMenu().get();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(menu.getDatabasePath("db1").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The install holds 300 bundled puzzles and no custom ones, and launch starts no other
        // activity.
        assertEquals(300, DatabaseUtils.longForQuery(db, "select count(*) from puzzle", null));
        assertEquals(0, DatabaseUtils.longForQuery(db, "select count(*) from custom", null));
        db.close();
        assertTrue(view(menu).getWidth() > 0);
        assertNull(started(menu));
    }

    @Test
    public void eachLabelAndButtonOpensItsScreen() {
        MainMenu menu = AppDriver.startMenu().get();
        menu.getSharedPreferences("temp", Context.MODE_PRIVATE).edit().putString("tempDiagram", "1".repeat(81)).commit();
        View v = view(menu);
        tapLabel(v, 1);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // New game lists 6 levels. Item 4 starts the game with difficulty 4 and sets firstTime in
        // the game preferences.
        assertEquals(6, dialog.getItems().length);
        dialog.clickOnItem(4);
        Intent game = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(4, game.getIntExtra("mz.sudoku.difficulty", -1));
        assertTrue(menu.getSharedPreferences("game", Context.MODE_PRIVATE).getBoolean("firstTime", false));
        tapLabel(v, 2);
        assertEquals(CustomGamesActivity.class.getName(), started(menu));
        tapButton(v, 1);
        assertEquals(SolverActivity.class.getName(), started(menu));
        // Opening the solver empties tempDiagram, which held 81 ones beforehand.
        assertEquals("", menu.getSharedPreferences("temp", Context.MODE_PRIVATE).getString("tempDiagram", null));
        tapButton(v, 2.5);
        assertEquals(StatisticsActivity.class.getName(), started(menu));
        tapButton(v, 4);
        assertEquals(PreferencesActivity.class.getName(), started(menu));
    }

    @Test
    public void resumeStartsTheGameOnlyWhenOneIsSaved() {
        ActivityController<MainMenu> controller = AppDriver.startMenu();
        MainMenu menu = controller.get();
        tapLabel(view(menu), 0);
        assertNull(started(menu));
        // Before this line, tapping resume starts nothing. Writing finished as false and resuming
        // the menu makes it report a saved game, which the resume label then starts.
        menu.getSharedPreferences("game", Context.MODE_PRIVATE).edit().putBoolean("finished", false).commit();
        controller.pause().resume();
        assertTrue(menu.savedGameAvailable);
        tapLabel(view(menu), 0);
        assertEquals(MainGameActivity.class.getName(), started(menu));
    }
}
