package mz.sudoku.classic.gamesolver;

public class Cell {
	/**
	 * values 1 to 9 are the digit in the cell
	 * 0 indicates an empty cell
	 */
	private int value;

	/**
	 * true: user input conflicts with a Cell in the same row, column or box
	 * false: user input does not conflict
	 */
	public boolean conflict;

	/**
	 * candidates[x] == true: x + 1 is a candidate for the cell
	 */
	public boolean[] candidates = new boolean[9];

	/**
	 * Used to store the number of available candidates for a cell
	 */
	public int candidateCount;

	/**
	 * New cells start empty, with all nine candidates.
	 */
	Cell() {
		value = 0;
		conflict = false;
		candidateCount = 9;
		for (int i = 0; i < 9; i++) candidates[i] = true;
	}

	public void setValue(int value, boolean answer) {
		this.value = value;
		// False keeps the candidates. Neither branch updates candidateCount.
		if (answer) {
			// Clear all candidates of the cell
			for (int i = 0; i < 9; i++) {
				candidates[i] = false;
			}
		}
	}

	/**
	 * Candidates and the conflict flag stay unchanged.
	 */
	public void clear() {
		this.value = 0;
	}

	public int getValue() {
		return this.value;
	}
}
