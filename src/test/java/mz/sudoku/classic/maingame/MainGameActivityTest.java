/*
 * Exercises the main game screen. It covers starting a level from the menu, entering digits by
 * touch and keys in both input types, notes, undo and redo, the game menu, finishing with
 * statistics, resuming a left game and the back-press ad overlay. start reads the given cells off
 * the board and finds the matching row in the bundled db1 puzzle table. Later checks compare
 * entries with that row's difficulty, id and full solution. Every tap point is computed from the
 * view's size, so the view is drawn before tapping; attach replaces ctl, game and v for each new
 * activity.
 */
package mz.sudoku.classic.maingame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import java.time.Duration;

import mz.sudoku.classic.AppDriver;
import mz.sudoku.classic.R;
import mz.sudoku.classic.SudokuApplication;
import mz.sudoku.classic.mainmenu.MainMenu;
import mz.sudoku.classic.mainmenu.PreferencesActivity;
import mz.sudoku.classic.statistics.StatisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainGameActivityTest {
    private ActivityController<MainGameActivity> ctl;
    private MainGameActivity game;
    private SudokuBoardView v;
    private String puzzle, sol;
    private int level, number;

    /**
     * Picks item lvl in the new-game dialog and builds the puzzle string, with 0 for every
     * editable cell. The lookup fails the test unless a puzzle row with exactly that string
     * exists.
     */
    private void start(int lvl) {
        MainMenu menu = AppDriver.startMenu().get();
        menu.startNewGame();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(lvl);
        attach(AppDriver.next(menu, MainGameActivity.class));
        StringBuilder s = new StringBuilder();
        for (int p = 0; p < 81; p++) s.append(cell(p).editable ? 0 : cell(p).getValue());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(game.getDatabasePath("db1").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select difficulty, id, puzzle_full from puzzle where puzzle=?", new String[] {s.toString()})) {
            assertTrue(c.moveToFirst());
            level = c.getInt(0);
            number = c.getInt(1);
            sol = c.getString(2);
        }
        db.close();
        puzzle = s.toString();
    }

    private void attach(ActivityController<MainGameActivity> c) {
        ctl = c;
        game = c.get();
        v = game.boardView;
        AppDriver.draw(v);
    }

    private Cell cell(int p) {
        return game.cells[p % 9][p / 9];
    }

    /**
     * Returns the index of the n-th empty cell, counting from 0. The post-decrement reaches 0 on
     * the n-th match, so n = 1 skips the first empty cell. Throws when there are fewer empty cells
     * than that.
     */
    private int empty(int n) {
        for (int p = 0; p < 81; p++) if (puzzle.charAt(p) == '0' && n-- == 0) return p;
        throw new AssertionError();
    }

    private int digit(int p) {
        return sol.charAt(p) - '0';
    }

    private void tapCell(int p) {
        // Unlike the solver view, the board's top offset is twice the vertical margin, (int)
        // ((0.65 h - 9 ch) / 2) * 2. With h 1920, ch is 135 and the margin is 16, so the board
        // starts at 32. The tap hits the centre of column p % 9, row p / 9.
        int w = v.getWidth(), h = v.getHeight(), cw = (int) (w / 9.2), ch = (int) (h * 0.65 / 9.2);
        AppDriver.tap(v, (w - 9 * cw) / 2 + cw * (p % 9) + cw / 2, ((int) ((h * 0.65 - 9 * ch) / 2)) * 2 + ch * (p / 9) + ch / 2);
    }

    /** Pad grid: column 0 menu/undo/redo, columns 1-3 digits, column 4 notes (row 1) and erase (row 2). */
    private void tapPad(int col, int row) {
        // The pad starts below the board's bottom edge, which uses the same doubled margin as
        // tapCell. Buttons are w / 5.5 wide and (h - bottom) / 3.5 high.
        int w = v.getWidth(), h = v.getHeight(), ch = (int) (h * 0.65 / 9.2);
        int bottom = ((int) ((h * 0.65 - 9 * ch) / 2)) * 2 + 9 * ch, bw = (int) (w / 5.5), bh = (int) ((h - bottom) / 3.5);
        int pad = (w - 5 * bw) / 6, vp = (h - bottom - 3 * bh) / 4;
        AppDriver.draw(v);
        AppDriver.tap(v, pad + col * (bw + pad) + bw / 2, bottom + vp + row * (bh + vp) + bh / 2);
    }

    private void tapDigit(int d) {
        // Digits go three per row in columns 1-3, so 5 is column 2, row 1, and 9 is column 3, row
        // 2.
        tapPad(1 + (d - 1) % 3, (d - 1) / 3);
    }

    private void key(int code) {
        game.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    /** Game menu items: 0 check, 1 hint, 2 generate notes, 3 clear notes, 4 pause, 5 reset, 6 settings. */
    private void menu(int item, boolean confirm) {
        // The pad button at column 0, row 0 opens the game menu dialog.
        tapPad(0, 0);
        pick(item, confirm);
    }

    private void pick(int item, boolean confirm) {
        // Chooses an item in the latest list dialog. When confirm is set, it then presses OK on
        // the confirmation dialog that the item opens.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
        if (confirm) ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int filled() {
        int n = 0;
        for (int p = 0; p < 81; p++) if (!cell(p).isEmpty()) n++;
        return n;
    }

    private void fill() {
        // Enters the solution digit into every still-empty cell, so the last entry completes the
        // game.
        for (int p = 0; p < 81; p++)
            if (cell(p).isEmpty()) {
                tapCell(p);
                game.onNumberPadPressed(digit(p) - 1);
            }
    }

    private SharedPreferences stats() {
        // Keys are per level: timeve, bestve and countve after a level-0 game, and counth after a
        // level-3 game.
        return game.getSharedPreferences("stats", 0);
    }

    @Test
    public void newGameShowsTheNextPuzzleOfTheLevelWithItsSolution() {
        // Item 4 yields a puzzle of difficulty 4, and a correct digit passes the check item.
        start(4);
        assertEquals(4, level);
        for (int p = 0; p < 81; p++) {
            assertEquals(puzzle.charAt(p) - '0', cell(p).getValue());
            assertEquals(puzzle.charAt(p) == '0', cell(p).editable);
        }
        tapCell(empty(0));
        game.onNumberPadPressed(digit(empty(0)) - 1);
        menu(0, false);
        assertEquals(game.getString(R.string.check_message_ok), ShadowToast.getTextOfLatestToast());
        int first = number;
        // Starting the same level again must yield the next id, wrapping after 50: id 7 is
        // followed by 8, and id 50 by 1.
        start(4);
        assertEquals(first % 50 + 1, number);
    }

    @Test
    public void cellChosenThenDigitByTouchPadAndKeys() {
        start(1);
        // g scans row y from its first cell to the first given. That given's digit, clash, is then
        // typed into p, putting p in conflict with g.
        int p = empty(0), x = p % 9, y = p / 9, g = y * 9;
        while (puzzle.charAt(g) == '0') g++;
        int clash = puzzle.charAt(g) - '0', count = game.digitCounts[clash - 1];
        tapCell(p);
        assertEquals(x, game.selectedCol);
        assertEquals(y, game.selectedRow);
        // KEYCODE_0 + d types digit d and bumps that digit's count. DEL removes the digit again,
        // restoring the count and clearing both flags.
        key(KeyEvent.KEYCODE_0 + clash);
        assertEquals(clash, cell(p).getValue());
        assertTrue(cell(p).conflict && cell(g).conflict);
        assertEquals(count + 1, game.digitCounts[clash - 1]);
        key(KeyEvent.KEYCODE_DEL);
        assertTrue(cell(p).isEmpty());
        assertFalse(cell(p).conflict || cell(g).conflict);
        assertEquals(count, game.digitCounts[clash - 1]);
        tapDigit(digit(p));
        assertEquals(digit(p), cell(p).getValue());
        tapPad(4, 2);
        assertTrue(cell(p).isEmpty());
        // Moves right (g % 9 - x + 9) % 9 times, wrapping within the row; from column 7 to column
        // 2 takes 4 presses. Up then down returns to row y.
        for (int i = (g % 9 - x + 9) % 9; i > 0; i--) key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(g % 9, game.selectedCol);
        assertEquals(y, game.selectedRow);
        // Neither DEL nor the erase pad may remove the given at g.
        key(KeyEvent.KEYCODE_DEL);
        tapPad(4, 2);
        assertEquals(clash, cell(g).getValue());
        // After 5 seconds have been idled, the clock is expected to read 0:04.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("0:04", game.timeText);
    }

    @Test
    public void selectionFollowsTheDrawnCellsAndTheDpadFromNoSelection() {
        start(0);
        // With nothing selected, DPAD_UP selects the bottom-right cell (8, 8).
        key(KeyEvent.KEYCODE_DPAD_UP);
        AppDriver.draw(v);
        assertEquals(8, game.selectedCol);
        assertEquals(8, game.selectedRow);
        int w = v.getWidth(), h = v.getHeight(), cw = (int) (w / 9.2), ch = (int) (h * 0.65 / 9.2);
        // Taps one pixel above the top of row 5, which must still select row 4.
        AppDriver.tap(v, (w - 9 * cw) / 2 + cw / 2, ((int) ((h * 0.65 - 9 * ch) / 2)) * 2 + ch * 5 - 1);
        assertEquals(4, game.selectedRow);
    }

    @Test
    public void digitChosenThenCellsInInputTypeOne() {
        // Input type 1 chooses the digit first and then the cells it goes into.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("input_type", "1").commit();
        start(2);
        int a = empty(0), b = empty(1);
        tapDigit(7);
        tapCell(a);
        tapCell(b);
        assertEquals(7, cell(a).getValue());
        assertEquals(7, cell(b).getValue());
        // The erase pad followed by a tap clears b. Key 3 then selects digit 3, and ENTER places
        // it in b, which is still selected.
        tapPad(4, 2);
        tapCell(b);
        assertTrue(cell(b).isEmpty());
        key(KeyEvent.KEYCODE_3);
        assertEquals(3, game.selectedDigit);
        key(KeyEvent.KEYCODE_ENTER);
        assertEquals(3, cell(b).getValue());
        // Pressing 5 twice leaves no digit chosen, so tapping a keeps its 7.
        tapDigit(5);
        tapDigit(5);
        tapCell(a);
        assertEquals(7, cell(a).getValue());
    }

    @Test
    public void notesToggleGenerateClearAndGiveWayToADigit() {
        start(3);
        int p = empty(0), x = p % 9, y = p / 9;
        tapCell(p);
        // Turns notes mode on. Pressing 1, 2, 1 toggles note 1 on and off again, leaving only note
        // 2 (index 1) and no digit in the cell.
        tapPad(4, 1);
        tapDigit(1);
        tapDigit(2);
        tapDigit(1);
        assertTrue(cell(p).isEmpty() && cell(p).hasNotes);
        assertArrayEquals(new boolean[] {false, true, false, false, false, false, false, false, false}, cell(p).candidates);
        tapPad(4, 1);
        // Generated notes must include each empty cell's solution digit and exclude every given in
        // its row.
        menu(2, true);
        for (int q = 0; q < 81; q++)
            if (cell(q).isEmpty()) {
                assertTrue(cell(q).candidates[digit(q) - 1]);
                for (int k = q / 9 * 9; k < q / 9 * 9 + 9; k++)
                    if (puzzle.charAt(k) != '0') assertFalse(cell(q).candidates[puzzle.charAt(k) - '1']);
            }
        int d = digit(p);
        tapCell(p);
        tapDigit(d);
        assertEquals(d, cell(p).getValue());
        // Entering d must remove note d from every cell in p's row, column and box. q / 27 is the
        // band of three rows and q % 9 / 3 the stack of three columns.
        for (int q = 0; q < 81; q++)
            if (q % 9 == x || q / 9 == y || (q % 9 / 3 == x / 3 && q / 27 == y / 3)) assertFalse(cell(q).candidates[d - 1]);
        menu(3, true);
        for (int q = 0; q < 81; q++) assertFalse(cell(q).hasNotes);
    }

    @Test
    public void undoAndRedoStepThroughDigitsAndNotes() {
        start(0);
        int a = empty(0), b = empty(1);
        tapCell(a);
        tapDigit(digit(a));
        tapCell(b);
        tapPad(4, 1);
        tapDigit(4);
        // Pad column 0, row 1 undoes and row 2 redoes. The first undo removes b's note and the
        // second removes a's digit, after which numberPadStates[9] reads 0.
        tapPad(0, 1);
        assertFalse(cell(b).hasNotes);
        tapPad(0, 1);
        assertTrue(cell(a).isEmpty());
        assertEquals(0, game.numberPadStates[9]);
        // Redoing both steps restores the digit and the note, leaving numberPadStates[10] at 0.
        tapPad(0, 2);
        tapPad(0, 2);
        assertEquals(digit(a), cell(a).getValue());
        assertTrue(cell(b).candidates[3]);
        assertEquals(0, game.numberPadStates[10]);
        // After two undos, a new note 5 on b, with notes mode still on, must discard the redo
        // history: redo still reads 0, and the undone note 4 does not return.
        tapPad(0, 1);
        tapPad(0, 1);
        tapDigit(5);
        assertEquals(0, game.numberPadStates[10]);
        assertTrue(cell(a).isEmpty() && cell(b).candidates[4] && !cell(b).candidates[3]);
    }

    @Test
    public void gameMenuChecksHintsResetsPausesAndOpensSettings() {
        start(2);
        int p = empty(0), n = filled();
        tapCell(p);
        // digit % 9 + 1 is never the solution digit (9 gives 1, 4 gives 5), so the check marks p
        // as an error.
        tapDigit(digit(p) % 9 + 1);
        menu(0, false);
        assertTrue(cell(p).error);
        assertEquals(game.getString(R.string.check_message_err), ShadowToast.getTextOfLatestToast());
        // After each hint the filled count stays at n + 1. The selected cell h ends up holding its
        // solution digit and is no longer editable.
        menu(1, true);
        assertEquals(n + 1, filled());
        tapPad(4, 2);
        menu(1, true);
        assertEquals(n + 1, filled());
        int h = game.selectedRow * 9 + game.selectedCol;
        assertEquals(digit(h), cell(h).getValue());
        assertFalse(cell(h).editable);
        // Reset restores every cell to the puzzle and makes h editable again.
        menu(5, true);
        for (int q = 0; q < 81; q++) assertEquals(puzzle.charAt(q) - '0', cell(q).getValue());
        assertTrue(cell(h).editable);
        // While the game is paused, a typed digit is ignored. A tap at mid-width, 80% of the way
        // down, resumes play.
        menu(4, false);
        assertTrue(game.paused);
        tapCell(p);
        key(KeyEvent.KEYCODE_1);
        assertTrue(cell(p).isEmpty());
        AppDriver.draw(v);
        AppDriver.tap(v, v.getWidth() / 2f, v.getHeight() * 0.8f);
        assertFalse(game.paused);
        menu(6, false);
        assertEquals(PreferencesActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void solvedGameRecordsStatisticsOnceAndOffersNewAndStats() {
        start(0);
        // Idling 3 seconds first makes the recorded time at least 2000 ms; as the first win, it is
        // also the best time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        fill();
        assertTrue(game.finished);
        assertEquals(game.getString(R.string.v_easy), game.difficultyName);
        long time = stats().getLong("timeve", 0);
        assertTrue(time >= 2000);
        assertEquals(time, stats().getLong("bestve", 0));
        // A further digit key and a hint picked from the long-press menu after finishing must not
        // record the win a second time. Both counts read 1 after pause and stop.
        key(KeyEvent.KEYCODE_0 + digit(game.selectedRow * 9 + game.selectedCol));
        v.performLongClick();
        pick(1, true);
        ctl.pause().stop();
        assertEquals(1, stats().getInt("countve", 0));
        assertEquals(1, stats().getInt("countoverall", 0));
        assertTrue(game.getSharedPreferences("game", 0).getBoolean("finished", false));
        AppDriver.draw(v);
        // On the finished screen, a tap at 84% of the width and 90% of the height opens
        // statistics. A tap at the centre, 90% down, offers the level list; item 5 starts a game
        // with difficulty 5 and finishes this activity.
        AppDriver.tap(v, v.getWidth() * 0.84f, v.getHeight() * 0.9f);
        assertEquals(StatisticsActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        AppDriver.tap(v, v.getWidth() / 2f, v.getHeight() * 0.9f);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(5, next.getIntExtra("mz.sudoku.difficulty", -1));
        assertTrue(game.isFinishing());
    }

    @Test
    public void leftGameResumesWithGridNotesTimeAndLevel() {
        start(3);
        int a = empty(0), b = empty(1);
        tapCell(a);
        tapDigit(digit(a));
        tapCell(b);
        tapPad(4, 1);
        tapDigit(6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Keeps the old activity's cells so each value, editable flag and set of notes can be
        // compared after resuming.
        Cell[][] before = game.cells;
        String time = game.timeText;
        ctl.pause().stop().destroy();
        MainMenu menu = AppDriver.startMenu().get();
        // The destroyed game leaves a saved game, which the menu reports and resumeGame reopens.
        assertTrue(menu.savedGameAvailable);
        menu.resumeGame();
        attach(AppDriver.next(menu, MainGameActivity.class));
        for (int p = 0; p < 81; p++) {
            Cell c = before[p % 9][p / 9];
            assertEquals(c.getValue(), cell(p).getValue());
            assertEquals(c.editable, cell(p).editable);
            assertArrayEquals(c.candidates, cell(p).candidates);
        }
        assertTrue(cell(b).hasNotes);
        assertEquals(time, game.timeText);
        fill();
        // Item 3 is the hard level, and finishing the resumed game is counted once under counth.
        assertEquals(game.getString(R.string.hard), game.difficultyName);
        assertEquals(1, stats().getInt("counth", 0));
    }

    @Test
    public void backWithAnAdReadyShowsTheOverlayThenTheAd() throws Exception {
        start(1);
        SudokuApplication app = game.application;
        // Once an ad is loaded, back shows the overlay instead of finishing. After 500 ms the ad
        // is no longer available and the activity is finishing.
        app.loadFirstAd();
        Thread.sleep(5);
        game.onBackPressed();
        assertTrue(v.overlayVisible);
        assertFalse(game.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(app.isAdAvailable());
        assertTrue(game.isFinishing());
    }
}
