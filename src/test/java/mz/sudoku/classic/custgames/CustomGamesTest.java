/*
 * Drives the custom-puzzle screens end to end under Robolectric: the list activity, the editor
 * that checks and names a new puzzle, and the main game playing a stored puzzle. Results are read
 * back from the PuzzleDatabase custom table and from shared preferences. Helpers idle the main
 * looper after each simulated tap so dialogs, toasts and list refreshes have settled before any
 * assertion. Activities are chained through AppDriver.next: the list is paused before its child
 * starts and resumed afterwards, so its rows reflect the child's work.
 */
package mz.sudoku.classic.custgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import app.sudoku.PuzzleDatabase;
import mz.sudoku.classic.AppDriver;
import mz.sudoku.classic.R;
import mz.sudoku.classic.gamesolver.SolverActivityTest;
import mz.sudoku.classic.maingame.MainGameActivity;
import mz.sudoku.classic.mainmenu.MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomGamesTest {
    /**
     * P is a puzzle with 0 for empty cells and F the full grid it is expected to solve to; both
     * are row-major, so index i is column i % 9 and row i / 9.
     */
    private static final String P = "040200530005080000962305784478060305103000206609100847531408902290000008704629003";
    private static final String F = "847296531315784629962315784478962315153847296629153847531478962296531478784629153";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses a button of the newest dialog and then idles, so the effects of its click handler
     * are visible to the next assertion.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /**
     * cells is indexed [column][row], so walking i row by row reads cells[i % 9][i / 9]; for
     * example, i = 46 maps to cells[1][5].
     */
    private static String grid(NewCustomGameActivity a) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 81; i++) s.append(a.cells[i % 9][i / 9].getValue());
        return s.toString();
    }

    /**
     * Selects cell (x, y) and then presses pad button digit - 1; for pad taps, tap reads only its
     * last argument, so x and y are 0 there.
     */
    private static void put(NewCustomGameActivity a, int x, int y, int digit) {
        SolverActivityTest.tap(a.board, x, y, -1);
        SolverActivityTest.tap(a.board, 0, 0, digit - 1);
    }

    private static PuzzleDatabase db(Context context) {
        PuzzleDatabase db = new PuzzleDatabase(context);
        db.openDatabase();
        return db;
    }

    /**
     * Each call opens a new PuzzleDatabase and leaves the cursor on the first custom row. The
     * tests read column 2 as the puzzle, 3 as the solution, 4 as the play state (0 after reset, 1
     * while in progress, 2 once solved), 5 as the saved grid and 6 as the time in milliseconds.
     */
    private static Cursor stored(Context context) {
        Cursor c = db(context).getAllCustomPuzzles();
        c.moveToFirst();
        return c;
    }

    /**
     * Idles first, so a refresh queued by a resume or a dialog answer reaches the list before its
     * rows are read.
     */
    private static ListView list(CustomGamesActivity a) {
        idle();
        return a.findViewById(R.id.custom_list);
    }

    /** Selects the first row and picks the action-mode item. */
    private static void act(CustomGamesActivity a, int item) throws Exception {
        ListView lv = list(a);
        lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
        // The row click is expected to open an action mode held in the private field mActionMode;
        // reflection reads that field so the menu item can be invoked directly.
        Field mode = CustomGamesActivity.class.getDeclaredField("mActionMode");
        mode.setAccessible(true);
        ((ActionMode) mode.get(a)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /**
     * Subtracting '1' turns the digit character into a pad index, so '9' gives 8. Entering on a
     * given cell must leave it unchanged, as the play test checks.
     */
    private static MainGameActivity enter(MainGameActivity g, int x, int y, char digit) {
        g.boardView.selectCell(x, y, true);
        g.onNumberPadPressed(digit - '1');
        return g;
    }

    private static ActivityController<CustomGamesActivity> open(MainMenu menu) {
        menu.openCustomGame();
        return AppDriver.next(menu, CustomGamesActivity.class);
    }

    @Test
    public void newGameIsCheckedNamedStoredAndListed() {
        MainMenu menu = AppDriver.startMenu().get();
        ActivityController<CustomGamesActivity> lc = open(menu);
        CustomGamesActivity list = lc.get();
        // The first visit shows the help dialog, and confirming it records customGamesShown in the
        // help preferences.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(list.getSharedPreferences("help", Context.MODE_PRIVATE).getBoolean("customGamesShown", false));
        // tempDiagram holds F here, yet the editor is still expected to open with an all-zero
        // board.
        list.getSharedPreferences("temp", Context.MODE_PRIVATE).edit().putString("tempDiagram", F).commit();
        list.findViewById(R.id.custom_games_add_button).performClick();
        // Pausing the list before the editor starts lets the later lc.resume() run the list's
        // resume path.
        lc.pause();
        ActivityController<NewCustomGameActivity> ec = AppDriver.next(list, NewCustomGameActivity.class);
        NewCustomGameActivity ed = ec.get();
        assertEquals("0".repeat(81), grid(ed));
        // Enters every nonzero digit of P at column i % 9 and row i / 9.
        for (int i = 0; i < 81; i++)
            if (P.charAt(i) != '0') put(ed, i % 9, i / 9, P.charAt(i) - '0');
        // Cell (1, 5) is index 5 * 9 + 1 = 46, which is empty in P. That row of P already begins
        // with a 6, so this entry is flagged as a conflict.
        put(ed, 1, 5, 6);
        assertEquals(6, ed.cells[1][5].getValue());
        // Destroying the editor and rebuilding it from the same intent checks that the entered
        // digits and the conflict flag survive recreation.
        ec.pause().stop().destroy();
        ec = Robolectric.buildActivity(NewCustomGameActivity.class, ed.getIntent()).setup();
        ed = ec.get();
        assertTrue(ed.cells[1][5].flagged);
        // Pad 9 is solve; while a flagged cell remains, the solve is refused with the error toast.
        SolverActivityTest.tap(ed.board, 0, 0, 9);
        assertEquals(ed.getString(R.string.solver_message_err), ShadowToast.getTextOfLatestToast());
        // A 5 clears the conflict but does not match F at that cell, so solving reports the
        // wrong-puzzle toast and leaves the grid as entered, with 5 at index 46.
        put(ed, 1, 5, 5);
        SolverActivityTest.tap(ed.board, 0, 0, 9);
        assertEquals(ed.getString(R.string.solver_message_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(P.substring(0, 46) + "5" + P.substring(47), grid(ed));
        // Pad 10 erases the still-selected cell (1, 5). Solving then fills the board with F and
        // opens the naming dialog.
        SolverActivityTest.tap(ed.board, 0, 0, 10);
        SolverActivityTest.tap(ed.board, 0, 0, 9);
        assertEquals(F, grid(ed));
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's save button stays disabled until a name is typed; saving finishes the
        // editor.
        assertFalse(name.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ((EditText) shadowOf(name).getView()).setText("Mine");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(ed.isFinishing());
        // After resuming, the list shows the new row by name with its id view hidden, and the
        // stored row holds P and F.
        lc.resume();
        TextView row = list(list).getChildAt(0).findViewById(R.id.custom_row_name_textview);
        assertEquals("Mine", row.getText().toString());
        assertEquals(View.GONE, list(list).getChildAt(0).findViewById(R.id.custom_row_id).getVisibility());
        Cursor c = stored(menu);
        assertEquals(P, c.getString(2));
        assertEquals(F, c.getString(3));
    }

    @Test
    public void playedGameKeepsGivensSavesProgressAndIsMarkedSolved() throws Exception {
        ActivityController<MainMenu> mc = AppDriver.startMenu();
        MainMenu menu = mc.get();
        // Seeds one stored puzzle directly, so the test can start from the list.
        db(menu).insertCustomPuzzle("Mine", P, F);
        ActivityController<CustomGamesActivity> lc = open(menu);
        act(lc.get(), R.id.custom_games_menu_play);
        ActivityController<MainGameActivity> gc = AppDriver.next(lc.get(), MainGameActivity.class);
        // (1, 0) holds the given 4, so typing 9 there must change nothing. Only cells that are 0
        // in P are editable.
        MainGameActivity g = enter(gc.get(), 1, 0, '9');
        for (int i = 0; i < 81; i++)
            assertEquals(P.charAt(i) == '0', g.cells[i % 9][i / 9].editable);
        assertEquals(4, g.cells[1][0].getValue());
        enter(g, 0, 0, '8');
        // Idling 66 seconds advances the game clock. Destroying the game then saves state 1 with
        // the grid P, changed to 8 at index 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(66));
        gc.pause().stop().destroy();
        Cursor c = stored(menu);
        assertEquals(1, c.getInt(4));
        assertEquals("8" + P.substring(1), c.getString(5));
        // Pausing and resuming the menu refreshes its saved-game state, so resumeGame reopens the
        // custom game with the 8 in place and the givens still locked.
        mc.pause().resume();
        menu.resumeGame();
        g = AppDriver.next(menu, MainGameActivity.class).get();
        assertEquals(8, g.cells[0][0].getValue());
        assertFalse(g.cells[1][0].editable);
        // Index 0 is skipped because it already holds 8, which is F's first digit; the loop enters
        // F into every other empty cell.
        for (int i = 1; i < 81; i++)
            if (P.charAt(i) == '0') enter(g, i % 9, i / 9, F.charAt(i));
        assertTrue(g.finished);
        c = stored(menu);
        // Finishing stores state 2 and a time of at least 65000 ms. The list shows this time as
        // 1:05, next to the solved icon.
        assertEquals(2, c.getInt(4));
        assertTrue(c.getLong(6) >= 65000);
        lc.pause().resume();
        View row = list(lc.get()).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.custom_row_ok_icon).getVisibility());
        assertEquals("1:05", ((TextView) row.findViewById(R.id.custom_row_time_textview)).getText().toString());
    }

    @Test
    public void resetAndRemoveGoThroughTheActionModeAndRemovingTheSavedGameEndsIt() throws Exception {
        ActivityController<MainMenu> mc = AppDriver.startMenu();
        MainMenu menu = mc.get();
        PuzzleDatabase db = db(menu);
        db.insertCustomPuzzle("Mine", P, F);
        // Stores the puzzle as already solved (state 2, as column 4 reads after a finished game)
        // with grid F and 65000 ms.
        db.updateProgress(1, 2, F, 65000, "");
        ActivityController<CustomGamesActivity> lc = open(menu);
        // Reset asks for confirmation. Afterwards the state is 0, the saved grid is back to P and
        // the solved icon is invisible.
        act(lc.get(), R.id.custom_games_menu_reset);
        answer(AlertDialog.BUTTON_POSITIVE);
        Cursor c = stored(menu);
        assertEquals(0, c.getInt(4));
        assertEquals(P, c.getString(5));
        assertEquals(View.INVISIBLE, list(lc.get()).getChildAt(0).findViewById(R.id.custom_row_ok_icon).getVisibility());
        lc.pause();
        // Opening the game from the action mode and then closing it leaves a saved game whose
        // preferences carry isCustom.
        act(lc.get(), R.id.custom_games_menu_play);
        AppDriver.next(lc.get(), MainGameActivity.class).pause().stop().destroy();
        lc.resume();
        SharedPreferences game = menu.getSharedPreferences("game", Context.MODE_PRIVATE);
        assertTrue(game.getBoolean("isCustom", false));
        // Removing the puzzle after confirmation empties both the table and the list. Once
        // resumed, the menu no longer reports a saved game.
        act(lc.get(), R.id.custom_games_menu_remove);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, stored(menu).getCount());
        assertEquals(0, list(lc.get()).getCount());
        mc.pause().resume();
        assertFalse(menu.savedGameAvailable);
    }
}
