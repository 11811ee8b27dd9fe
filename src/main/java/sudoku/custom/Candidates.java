package sudoku.custom;

/**
 * Used in the Sudoku board to represent the candidates in a cell.
 * 
 */
public class Candidates {
	/**
	 * One availability flag per digit, nine in all.
	 */
	public boolean [] digitAvailable = new boolean [9];
	
	private int value;
	
	public boolean flagged;
	
	/**
	 * True if the cell's value is drawn on the board.
	 */
	private boolean hint;

	/**
	 * Stores how many candidates are available.
	 */
	public int count;
	
	
	/**
	 * Creates a list with all nine candidates available.
	 */
	public Candidates() {
		value = 0;
		
		flagged = false;
		hint = false;
		
		count = 9;
		
		for (int i = 0; i < 9; i++)
			digitAvailable[i] = true;
	}
	
	/**
	 * Sets the value and hint flag and optionally clears all digits.
	 * @param value
	 * @param digits if true, every digit is marked unavailable
	 * @param hint
	 */
	public void reset (int value, boolean digits, boolean hint) {
		this.hint = hint;
		this.value = value;		
		
		// Only clears digits when asked, and count with them; with digits false the
		// availability flags are kept.
		if (digits) {
			for (int i = 0; i < 9; i++) { digitAvailable[i] = false; }
			count = 0;
		}
	}
	
	public void resetValue() { value = 0; }
	public int getValue() { return value; }
	public boolean getHint() { return hint; }
}
