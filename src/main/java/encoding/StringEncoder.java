/*
 * Solves a 9x9 grid by backtracking: encode copies each row, so the caller's grid is never
 * changed, then checks the givens and lets solve fill the copy in place; fits tests a digit
 * against its row, its column and its 3x3 box.
 */
package encoding;

/**
 * Solves a puzzle grid. The result is the grid with every empty cell (0) filled, or null when the
 * givens clash or allow no solution.
 */
public class StringEncoder {

	private final int[][] result;

	private StringEncoder(int[][] result) {
		this.result = result;
	}

	public static StringEncoder encode(int[][] grid) {
		int[][] copy = new int[9][];
		for (int i = 0; i < 9; i++)
			copy[i] = grid[i].clone();
		// The givens are checked here because solve tests only the digits it places, so two equal
		// givens in one row could still be returned as solved.
		for (int row = 0; row < 9; row++)
			for (int col = 0; col < 9; col++)
				if (copy[row][col] != 0 && !fits(copy, row, col, copy[row][col]))
					return new StringEncoder(null);
		return new StringEncoder(solve(copy) ? copy : null);
	}

	public int[][] getResult() {
		return result;
	}

	/**
	 * Backtracking that always branches on the empty cell with the fewest fitting digits.
	 */
	private static boolean solve(int[][] grid) {
		int bestRow = -1, bestCol = -1, bestCount = 10;
		for (int row = 0; row < 9; row++)
			for (int col = 0; col < 9; col++) {
				if (grid[row][col] != 0) continue;
				int count = 0;
				for (int digit = 1; digit <= 9; digit++)
					if (fits(grid, row, col, digit)) count++;
				// A cell where no digit fits gets count 0 and is chosen, so the branch fails at
				// once.
				if (count < bestCount) {
					bestCount = count;
					bestRow = row;
					bestCol = col;
				}
			}
		if (bestRow == -1) return true;
		for (int digit = 1; digit <= 9; digit++) {
			if (!fits(grid, bestRow, bestCol, digit)) continue;
			grid[bestRow][bestCol] = digit;
			if (solve(grid)) return true;
		}
		// Clearing the cell leaves the grid as it was before this call, for the caller's next
		// digit.
		grid[bestRow][bestCol] = 0;
		return false;
	}

	private static boolean fits(int[][] grid, int row, int col, int digit) {
		for (int k = 0; k < 9; k++) {
			if ((k != col && grid[row][k] == digit) || (k != row && grid[k][col] == digit)) return false;
			// k walks the box: for row 4, col 7 and k 5, r = 3 + 1 = 4 and c = 6 + 2 = 8.
			int r = row / 3 * 3 + k / 3;
			int c = col / 3 * 3 + k % 3;
			if ((r != row || c != col) && grid[r][c] == digit) return false;
		}
		return true;
	}
}
