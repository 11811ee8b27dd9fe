/*
 * Reads an 81-digit string into a grid, row by row, has StringEncoder solve it, and turns the
 * result back into a string, or null.
 */
package encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringEncoderTest {

    private static int[][] grid(String s) {
        int[][] g = new int[9][9];
        for (int p = 0; p < 81; p++) g[p / 9][p % 9] = s.charAt(p) - '0';
        return g;
    }

    private static String solve(String s) {
        int[][] r = StringEncoder.encode(grid(s)).getResult();
        if (r == null) return null;
        StringBuilder b = new StringBuilder();
        for (int[] row : r) for (int d : row) b.append(d);
        return b.toString();
    }

    @Test
    public void solvesAPuzzleAndRejectsClashingOrDeadGrids() {
        String puzzle = "080264030600310000050900000830000000001000409090002073260830040308000006074500000";
        assertEquals("789264135642315798153978624837649512521783469496152873265831947318497256974526381", solve(puzzle));
        // A 5 in the first cell clashes with the 5 given at row 3, column 2 of the same box.
        assertNull(solve("5" + puzzle.substring(1)));
        // Row 0 already holds 1 to 8 and column 0 holds the 9, so no digit fits the first cell.
        assertNull(solve("012345678900000000" + "0".repeat(63)));
    }
}
