/*
 * Tests the solver screen by tapping its board view at points computed from the view's own layout
 * arithmetic, then reading cell values, conflict flags and toasts. Entries must survive activity
 * recreation. Solving must keep the clues and yield a valid grid, or else refuse: an error toast
 * for conflicting entries, a wrong toast for conflict-free but unsolvable ones. tap is public
 * static and is reused by the custom-game editor test.
 */
package mz.sudoku.classic.gamesolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import mz.sudoku.classic.AppDriver;
import mz.sudoku.classic.R;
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
public class SolverActivityTest {

    /** Taps cell (x, y) when pad is -1, else pad button pad, at points from the view's layout formulas. */
    public static void tap(View v, int x, int y, int pad) {
        // Draws first so the view has a size. Cells are w / 9.2 wide and 0.65 h / 9.2 high,
        // centred in the top 65%: for w 1080 and h 1920 a cell is 117 by 135, the board starts at
        // (13, 16) and its bottom edge is at 1231.
        AppDriver.draw(v);
        int w = v.getWidth(), h = v.getHeight(), cw = (int) (w / 9.2), ch = (int) (h * 0.65 / 9.2);
        int sx = (w - 9 * cw) / 2, sy = (int) ((h * 0.65 - 9 * ch) / 2), bottom = sy + 9 * ch;
        if (pad < 0) {
            AppDriver.tap(v, sx + (x + 0.5f) * cw, sy + (y + 0.5f) * ch);
            return;
        }
        // Pad buttons are w / 5.5 by (h - bottom) / 3.5, with equal gaps around them; with the
        // sizes above, each button is 196 by 196 and the gaps are 16 across and 25 down.
        int bw = (int) (w / 5.5), bh = (int) ((h - bottom) / 3.5), gx = (w - 5 * bw) / 6, gy = (h - bottom - 3 * bh) / 4;
        // Pads 0-8 fill three columns and three rows, so pad 4 is column 1, row 1. Pads 11, 9 and
        // 10 sit in column 3, rows 0, 1 and 2; for those, the tap lands bw past the column start
        // rather than at the button's centre.
        int col = pad < 9 ? pad % 3 : 3, row = pad < 9 ? pad / 3 : pad == 11 ? 0 : pad - 8;
        AppDriver.tap(v, gx + col * (bw + gx) + (pad < 9 ? bw / 2f : bw), bottom + gy + row * (bh + gy) + bh / 2f);
    }

    /** Asserts that every row, column and box of g holds 1 to 9 and that g keeps the clues. */
    private static void assertSolves(String clues, String g) {
        // Turning each 0 of the clues into '.' makes the regex accept any digit in empty cells
        // while requiring every clue to stay in place.
        assertTrue(g, g.matches(clues.replace('0', '.')));
        // Units 0-8 are rows, 9-17 columns and 18-26 boxes. For example, u = 22 gives b = 4, and k
        // = 0 then gives index 3 * 9 + 3 = 30, the top-left cell of the centre box.
        for (int u = 0; u < 27; u++) {
            Set<Character> seen = new HashSet<>();
            for (int k = 0; k < 9; k++) {
                int b = u % 9;
                seen.add(g.charAt(u < 9 ? b * 9 + k : u < 18 ? k * 9 + b : (b / 3 * 3 + k / 3) * 9 + b % 3 * 3 + k % 3));
            }
            // Dropping '0' means any unfilled cell in the unit leaves the set with fewer than 9
            // digits.
            seen.remove('0');
            assertEquals(g, 9, seen.size());
        }
    }

    private static String grid(SolverActivity a) {
        StringBuilder s = new StringBuilder();
        // cells is indexed [column][row], so the string is built row by row.
        for (int i = 0; i < 81; i++) s.append(a.cells[i % 9][i / 9].getValue());
        return s.toString();
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Enters each clue of p and checks that the board holds exactly p. */
    private static void enter(SolverActivity solver, String p) {
        // Pad index is the digit minus 1, and empty positions are skipped, so the board must end
        // up holding exactly p.
        for (int i = 0; i < 81; i++) {
            if (p.charAt(i) == '0') continue;
            tap(solver.board, i % 9, i / 9, -1);
            tap(solver.board, 0, 0, p.charAt(i) - '1');
        }
        assertEquals(p, grid(solver));
    }

    private static ActivityController<SolverActivity> open() {
        MainMenu menu = AppDriver.startMenu().get();
        menu.openSolver();
        return AppDriver.next(menu, SolverActivity.class);
    }

    @Test
    public void enteredPuzzleSurvivesAPauseAndSolvesKeepingItsClues() {
        ActivityController<SolverActivity> controller = open();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        // Help appears on the first open; after recreation, the latest dialog is still that first
        // one, so no second help dialog was shown.
        assertTrue(help.isShowing());
        answer(AlertDialog.BUTTON_POSITIVE);
        SolverActivity solver = controller.get();
        assertTrue(solver.getSharedPreferences("help", Context.MODE_PRIVATE).getBoolean("solverShown", false));
        String p = "000000600200000590006050010040080050000000347000030000020000000600010000000400000";
        enter(solver, p);
        controller.pause().stop().destroy();
        solver = Robolectric.buildActivity(SolverActivity.class).setup().get();
        assertEquals(help, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(p, grid(solver));
        tap(solver.board, 0, 0, 9);
        String solved = grid(solver);
        assertSolves(p, solved);
        // A second solve on a full grid changes nothing, and no toast appears anywhere in this
        // test.
        tap(solver.board, 0, 0, 9);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(solved, grid(solver));
    }

    @Test
    public void solveRefusesBadGridsAndClearEmptiesTheBoard() {
        ActivityController<SolverActivity> controller = open();
        View v = controller.get().board;
        // Puts a 5 at (0, 0) and at (3, 0), in the same row, so both are flagged; the flags must
        // survive recreation.
        tap(v, 0, 0, -1);
        tap(v, 0, 0, 4);
        tap(v, 3, 0, -1);
        tap(v, 0, 0, 4);
        controller.pause().stop().destroy();
        SolverActivity solver = Robolectric.buildActivity(SolverActivity.class).setup().get();
        v = solver.board;
        assertTrue(solver.cells[0][0].conflict && solver.cells[3][0].conflict);
        tap(v, 3, 0, -1);
        tap(v, 0, 0, 9);
        assertEquals(solver.getString(R.string.solver_message_err), ShadowToast.getTextOfLatestToast());
        // Pad 10 erases the selected (3, 0), which also clears the conflict flag on (0, 0).
        tap(v, 0, 0, 10);
        assertEquals(0, solver.cells[3][0].getValue());
        assertFalse(solver.cells[0][0].conflict);
        // Row 0 gets 1 to 8 in columns 0-7, and a 9 goes to (8, 1). Cell (8, 0) can then only take
        // 9, which its column already holds. The grid has no conflict but no solution, so solving
        // reports wrong and leaves the board untouched.
        for (int x = 0; x < 8; x++) {
            tap(v, x, 0, -1);
            tap(v, 0, 0, x);
        }
        tap(v, 8, 1, -1);
        tap(v, 0, 0, 8);
        String entered = grid(solver);
        tap(v, 0, 0, 9);
        assertEquals(solver.getString(R.string.solver_message_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(entered, grid(solver));
        // Pad 11 clears the board only after confirmation; cancelling keeps every entry.
        tap(v, 0, 0, 11);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(entered, grid(solver));
        tap(v, 0, 0, 11);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("0".repeat(81), grid(solver));
    }

    @Test
    public void refusedSolveLeavesTheEnteredCluesAndSolvesOnceTheWrongOneIsErased() {
        SolverActivity solver = open().get();
        String p = "000003600210000590006050010040087050005000347060030000028000000670010900000490080";
        // A 4 in the first cell makes the puzzle unsolvable. Erasing it lets the solve complete to
        // the grid below, whose first digit is 5.
        enter(solver, "4" + p.substring(1));
        tap(solver.board, 0, 0, 9);
        assertEquals(solver.getString(R.string.solver_message_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals("4" + p.substring(1), grid(solver));
        tap(solver.board, 0, 0, -1);
        tap(solver.board, 0, 0, 10);
        tap(solver.board, 0, 0, 9);
        assertEquals("589123674217648593436759218342987156895261347761534829928375461674812935153496782", grid(solver));
    }
}
