/*
 * Lets the user enter a Sudoku grid and then fills it in by solving. Digits reach the 9x9 Cell
 * array through on-screen keys (onButtonPressed) or hardware keys (onKeyDown). In input type 0 a
 * digit goes straight into the selected cell; in input type 1 it is held in pendingDigit until
 * confirmed. Each digit set through setDigit, and each single-cell erase in input type 0, reruns
 * markConflicts, and solve will not start while any cell is flagged. solve alternates single-place
 * deductions, which use updateCandidates on the cells field, with backtracking on snapshots. The
 * grid is saved as a digit string in onPause and reloaded in onCreate.
 */
package mz.sudoku.classic.gamesolver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.Toast;

import app.sudoku.SudokuUtils;

import view.SudokuBoardView;

import java.util.Locale;

import mz.sudoku.classic.R;
import mz.sudoku.classic.SudokuApplication;

public class SolverActivity extends Activity {
	/**
	 * Indexed cells[first][second]; the selection handlers address it as
	 * cells[selectedCol][selectedRow], while toDiagramString and loadDiagram walk the first index
	 * in the outer loop.
	 */
	public Cell[][] cells = new Cell[9][9];
	public int selectedCol = 0;
	public int selectedRow = 0;
	public SudokuBoardView board;
	public int theme;
	public int inputType;
	/**
	 * -1 means nothing is pending, 1 to 9 is a held digit and 10 a held erase; it is only acted on
	 * when inputType is 1.
	 */
	public int pendingDigit = -1;
	public int font;
	public SudokuApplication app;
	private SudokuBoardView boardView;
	private Toast toast;
	/**
	 * Per-key display state: 2 marks the pending key and 1 the others. Indexes 0 to 8 are the
	 * digits and 10 the erase key; updateDigitStates never writes indexes 9 and 11.
	 */
	public int[] digitStates = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};

	private void updateDigitStates() {
		for (int i = 0; i < 9; i++) {
			// Example: pendingDigit 4 gives state 2 at index 3 only, while pendingDigit -1 or 10
			// leaves every digit key at 1.
			digitStates[i] = i == pendingDigit - 1 ? 2 : 1;
		}
		digitStates[10] = pendingDigit == 10 ? 2 : 1;
	}

	private void clearBoard() {
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				// Passing true also clears candidates; solve rebuilds them for empty cells before
				// it uses them.
				cells[i][j].setValue(0, true);
				cells[i][j].conflict = false;
			}
		}
		board.invalidate();
	}

	/**
	 * Gives 81 characters with 0 for each empty cell, in the same order loadDiagram reads them
	 * back, so a board whose only digit is a 5 in cells[0][0] becomes "5" followed by eighty
	 * zeros.
	 */
	private String toDiagramString() {
		StringBuilder diag = new StringBuilder();
		for (Cell[] line : cells) {
			for (Cell c : line) {
				diag.append(c.getValue());
			}
		}
		return diag.toString();
	}

	private void onHelpOk(DialogInterface dialog, int which) {
		//noinspection SpellCheckingInspection
		getSharedPreferences("help", MODE_PRIVATE)
				.edit()
				.putBoolean("solverShown", true)
				.apply();
	}

	/**
	 * The diagram needs at least 81 digit characters, or charAt throws. Passing true drops each
	 * cell's candidates, as entering a digit does, so that solve counts only empty cells as places.
	 */
	private void loadDiagram(String diagram) {
		int index = 0;
		for (final Cell[] row : cells) {
			for (final Cell cell : row) {
				// getNumericValue maps '0' to an empty cell and '1' to '9' to those digits.
				cell.setValue(Character.getNumericValue(diagram.charAt(index)), true);
				index++;
			}
		}
	}

	/**
	 * Only removes candidates and never adds them, so callers must first set the candidates of
	 * empty cells to true, as solve does. It always works on the cells field.
	 */
	private void updateCandidates() {
		// Remove candidates which go in the same row, column, or box
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				if (cells[i][j].getValue() == 0) continue;
				for (int k = 0; k < 9; k++) {
					// k walks the column (first index) and the row (second index) of the placed
					// digit in the same loop.
					cells[k][j].candidates[cells[i][j].getValue() - 1] = false;
					cells[i][k].candidates[cells[i][j].getValue() - 1] = false;
				}
				// Box origin: i = 4 gives 4 / 3 * 3 = 3, so the box covers indexes 3 to 5.
				int rowOffset = i / 3 * 3;
				int colOffset = j / 3 * 3;
				for (int r = rowOffset; r < rowOffset + 3; r++) {
					for (int m = colOffset; m < colOffset + 3; m++) {
						cells[r][m].candidates[cells[i][j].getValue() - 1] = false;
					}
				}
			}
		}
		// Update the cached number of candidates
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				// Filled cells had all candidates cleared by setValue, so their count comes out 0.
				cells[i][j].candidateCount = 0;
				for (int v = 0; v < 9; v++) {
					if (cells[i][j].candidates[v]) cells[i][j].candidateCount++;
				}
			}
		}
	}

	private boolean isScreenOnEnabled() {
		//noinspection SpellCheckingInspection
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
		return sPref.getBoolean("screenOn", true);
	}

	/**
	 * Iterates two-dimensional array to determine conflict cells.
	 * If conflict exists, cells in question are highlighted
	 */
	private void markConflicts() {
		// Flags are reset first so that a digit changed or removed since the last call stops being
		// highlighted.
		for (int i = 0; i < 9; i++)
			for (int j = 0; j < 9; j++)
				cells[i][j].conflict = false;
		board.invalidate();
		for (int i = 0; i < 9; i++) {
			for (int a = 0; a < 9; a++) {
				for (int b = 0; b < 9; b++) {
					// b walks the first index with the second fixed at a; any equal nonzero pair
					// flags both cells.
					if (b == i) continue;
					if (cells[i][a].getValue() == cells[b][a].getValue() && cells[i][a].getValue() != 0) {
						cells[i][a].conflict = true;
						cells[b][a].conflict = true;
						board.invalidate();
					}
				}
				for (int c = 0; c < 9; c++) {
					if (c == a) continue;
					if(cells[i][a].getValue() == cells[i][c].getValue() && cells[i][a].getValue() != 0){
						cells[i][a].conflict = true;
						cells[i][c].conflict = true;
						board.invalidate();
					}
				}
				int rowOffset = i / 3 * 3;
				int colOffset = a / 3 * 3;
				for (int r = rowOffset; r < rowOffset + 3; r++) {
					for (int m = colOffset; m < colOffset + 3; m++) {
						// Skips comparing the cell with itself, which would always match.
						if (r == i && m == a) continue;
						if (cells[i][a].getValue() == cells[r][m].getValue() && cells[i][a].getValue() != 0) {
							cells[i][a].conflict = true;
							cells[r][m].conflict = true;
							board.invalidate();
						}
					}
				}
			}
		}
	}

	private void showHelpDialog() {
		new AlertDialog.Builder(SolverActivity.this)
				.setTitle(R.string.solver_help_title)
				.setMessage(R.string.solver_help_message)
				.setPositiveButton("OK", (dialog1, which) -> onHelpOk(dialog1, which))
				.show();
	}

	/**
	 * Solves the puzzle by placing single candidates, then by recursive backtracking.
	 *
	 * @param grid - game field in Cell[][] state
	 * @return true if puzzle is solved
	 */
	private boolean solve(Cell[][] grid) {
		int numFilledCells = 0;
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				// A flagged cell already breaks a rule, so no search is tried.
				if (grid[i][j].conflict) return false;
				else if (grid[i][j].getValue() != 0) numFilledCells++;
			}
		}
		if (numFilledCells == 81) return true;

		// init candidates
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				for (int v = 0; v < 9; v++) {
					// Filled cells keep their cleared candidates; empty ones are reset to all nine
					// and then pruned by updateCandidates.
					if (grid[i][j].getValue() == 0) grid[i][j].candidates[v] = true;
				}
			}
		}
		updateCandidates();
		int row = -1;
		int col = -1;

		boolean candidatesChanged = true;
		// Repeats the three scans until a full pass places nothing, since each placement can leave
		// other units with only one place for a digit.
		while (candidatesChanged) {
			candidatesChanged = false;

			// Unitary candidates (only one possible place for a number in the unit)
			// Row scan
			for (int v = 0; v < 9; v++) {
				for (int i = 0; i < 9; i++) {
					boolean assigned = false;
					int candidatesCount = 0;
					for (int j = 0; j < 9; j++) {
						if (grid[i][j].getValue() == v + 1) assigned = true;
						if (grid[i][j].candidates[v]) {
							candidatesCount++;
							// row and col end at the last cell holding candidate v; they are only
							// used when that cell is the only one, so they then point at the
							// single place.
							row = i;
							col = j;
						}
					}
					// Conflict
					if (!assigned && candidatesCount == 0) return false;
						// Unitary node found
					else if (candidatesCount == 1) {
						// updateCandidates runs right after each placement so the following counts
						// already see the new digit.
						grid[row][col].setValue(v + 1, true);
						updateCandidates();
						numFilledCells++;
						// Reaching 81 here ends the solve without any backtracking step.
						if (numFilledCells == 81) {
							board.invalidate();
							return true;
						}
						candidatesChanged = true;
					}
				}
			}
			// Column scan
			for (int v = 0; v < 9; v++) {
				for (int i = 0; i < 9; i++) {
					boolean assigned = false;
					int candidatesCount = 0;
					for (int j = 0; j < 9; j++) {
						if (grid[j][i].getValue() == v + 1) assigned = true;
						if (grid[j][i].candidates[v]) {
							candidatesCount++;
							row = j;
							col = i;
						}
					}
					// Conflict
					if (!assigned && candidatesCount == 0) return false;
						// Unitary node found
					else if (candidatesCount == 1) {
						grid[row][col].setValue(v + 1, true);
						updateCandidates();
						numFilledCells++;
						if (numFilledCells == 81) {
							board.invalidate();
							return true;
						}
						candidatesChanged = true;
					}
				}
			}
			// Box scan
			for (int v = 0; v < 9; v++) {
				for (int i = 0; i < 9; i++) {
					// Boxes are numbered down the columns: i = 5 gives rows 6 to 8 (5 % 3 * 3) and
					// columns 3 to 5 (5 / 3 * 3).
					int rowOffset = i % 3 * 3;
					int colOffset = i / 3 * 3;
					boolean assigned = false;
					int candidatesCount = 0;
					for (int j = rowOffset; j < rowOffset + 3; j++) {
						for (int k = colOffset; k < colOffset + 3; k++) {
							if (grid[j][k].getValue() == v + 1) assigned = true;
							if (grid[j][k].candidates[v]) {
								candidatesCount++;
								row = j;
								col = k;
							}
						}
					}
					// Conflict
					if (!assigned && candidatesCount == 0) return false;
						// Unitary node found
					else if (candidatesCount == 1) {
						grid[row][col].setValue(v + 1, true);
						updateCandidates();
						numFilledCells++;
						if (numFilledCells == 81) {
							board.invalidate();
							return true;
						}
						candidatesChanged = true;
					}
				}
			}
		}

		// recursive backtracking
		Cell[][] tempField = new Cell[9][9];
		// Snapshot of values, flags, counts and candidates so each failed guess can be undone;
		// setValue with true clears candidates and arraycopy then refills them.
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				tempField[i][j] = new Cell();
				tempField[i][j].setValue(grid[i][j].getValue(), true);
				tempField[i][j].conflict = grid[i][j].conflict;
				tempField[i][j].candidateCount = grid[i][j].candidateCount;
				//noinspection SuspiciousSystemArraycopy
				System.arraycopy(grid[i][j].candidates, 0, tempField[i][j].candidates, 0, 9);
			}
		}
		// Find unassigned cell with the fewest number of candidates
		row = 0;
		col = 0;
		// With a strict < against a start of 9, a cell with all nine candidates is never chosen;
		// on an empty board this leaves the search at (0, 0).
		int fewest = 9;
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				if (grid[i][j].getValue() == 0 && grid[i][j].candidateCount < fewest) {
					row = i;
					col = j;
					fewest = grid[i][j].candidateCount;
				}
			}
		}
		// Try each unassigned cell candidate number
		for (int v = 0; v < 9; v++) {
			// Each candidate is placed in turn and solve is called again, which rebuilds
			// candidates and reruns the scans on the new grid.
			if (!grid[row][col].candidates[v]) continue;
			grid[row][col].setValue(v + 1, true);
			if (solve(grid)) return true;
			// Restore from backup
			for (int i = 0; i < 9; i++) {
				for (int j = 0; j < 9; j++) {
					// Every cell is restored, not just the guessed one, because the recursive call
					// may have placed many digits before failing.
					grid[i][j].setValue(tempField[i][j].getValue(), true);
					grid[i][j].conflict = tempField[i][j].conflict;
					grid[i][j].candidateCount = tempField[i][j].candidateCount;
					//noinspection SuspiciousSystemArraycopy
					System.arraycopy(tempField[i][j].candidates, 0, grid[i][j].candidates, 0, 9);
				}
			}
		}
		// No candidate of the chosen cell led to a solution, so the caller's guess was wrong or,
		// at the top level, the puzzle has none.
		return false;
	}

	public void onButtonPressed(int keyNumber) {
		// Keys 0 to 8 stand for digits 1 to 9; 9 solves, 10 erases and 11 asks to clear the board.
		if (keyNumber < 9) {
			if(inputType == 0) setDigit(keyNumber + 1);
			else{
				// In input type 1, pressing the pending digit again deselects it.
				// updateDigitStates then rebuilds digitStates from pendingDigit.
				if(pendingDigit == keyNumber + 1){
					pendingDigit = -1;
					digitStates[keyNumber]--;
				}else{
					pendingDigit = keyNumber + 1;
					digitStates[keyNumber]++;
				}
			}
			updateDigitStates();
		} else switch (keyNumber) {
			case 9: {
				for (int i = 0; i < 9; i++)
					for (int j = 0; j < 9; j++)
						if (cells[i][j].conflict) {
							// Cancelling the previous toast keeps repeated presses from queuing
							// messages.
							if (toast != null) toast.cancel();
							toast = Toast.makeText(this, R.string.solver_message_err, Toast.LENGTH_SHORT);
							toast.show();
							return;
						}
				// solve fills cells directly, so a successful result only needs a redraw. A failed
				// one puts the entered diagram back.
				String entered = toDiagramString();
				if (!solve(cells)) {
					// loadDiagram restores the entered digits but leaves every candidate cleared;
					// the next solve rebuilds them.
					loadDiagram(entered);
					if (toast != null) toast.cancel();
					toast = Toast.makeText(this, R.string.solver_message_wrong, Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
				break;
			}
			case 10:
				if(inputType == 0){
					// Erases at once in input type 0; in input type 1 erase becomes the pending
					// action.
					cells[selectedCol][selectedRow].clear();
					markConflicts();
				}else{
					pendingDigit = 10;
					digitStates[10]++;
					updateDigitStates();
				}
				break;
			case 11:
				AlertDialog dialog = SudokuUtils.createDialog(this, R.string.clear_diagram, R.string.solver_clear, R.string.positive, R.string.negative, (dialog1, which) -> onClearConfirmed(dialog1, which), (dialog1, which) -> onClearCancelled(dialog1, which));
				dialog.show();
		}
		board.invalidate();
	}

	private void onClearConfirmed(DialogInterface dialog, int which) {
		clearBoard();
	}

	private static void onClearCancelled(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	/**
	 * Empty cells render as an empty string rather than 0.
	 */
	public String getCellText(int i, int j) {
		return cells[i][j].getValue() == 0
				? ""
				: String.valueOf(cells[i][j].getValue());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Preferences hold these as strings, so they are parsed; a non-numeric stored value would
		// make parseInt throw.
		theme = Integer.parseInt(sPref.getString("theme", "2"));
		inputType = Integer.parseInt(sPref.getString("input_type", "0"));
		font = Integer.parseInt(sPref.getString("font", "0"));
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				// Cells must exist before loadDiagram below writes into them.
				cells[i][j] = new Cell();
			}
		}
		app = (SudokuApplication) getApplicationContext();
		boolean ru = Locale.getDefault().getLanguage().equals("ru");
		boardView = new SudokuBoardView(this, ru);
		setContentView(boardView);
		boardView.setKeepScreenOn(isScreenOnEnabled());
		String temp = getSharedPreferences("temp", MODE_PRIVATE)
				.getString("tempDiagram", "");
		// An empty saved string leaves the fresh empty board; a loaded board gets its conflicts
		// marked right away.
		if (!"".equals(temp)) {
			loadDiagram(temp);
			markConflicts();
		}
		//noinspection SpellCheckingInspection
		boolean shown = getSharedPreferences("help", MODE_PRIVATE).getBoolean("solverShown", false);
		// The help dialog appears on every start until its OK button runs onHelpOk, which stores
		// solverShown.
		if (!shown) {
			showHelpDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		boardView.recycleBitmaps();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP: {
				// The first argument is the column and the second the row, so up and down change
				// only selectedRow.
				board.selectCell(selectedCol, selectedRow - 1, true);
				board.requestFocus();
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN: {
				board.selectCell(selectedCol, selectedRow + 1, true);
				board.requestFocus();
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_LEFT: {
				board.selectCell(selectedCol - 1, selectedRow, true);
				board.requestFocus();
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				board.selectCell(selectedCol + 1, selectedRow, true);
				board.requestFocus();
				return true;
			}
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_DEL:
			case KeyEvent.KEYCODE_0: {
				if(inputType == 0){
					cells[selectedCol][selectedRow].clear();
					markConflicts();
					board.invalidate();
				}else{
					pendingDigit = 10;
					board.invalidate();
				}
				return true;
			}
			case KeyEvent.KEYCODE_1: {
				if(inputType == 0) setDigit(1);
				else pendingDigit = 1;
				return true;
			}
			case KeyEvent.KEYCODE_2: {
				if(inputType == 0) setDigit(2);
				else pendingDigit = 2;
				return true;
			}
			case KeyEvent.KEYCODE_3: {
				if(inputType == 0) setDigit(3);
				else pendingDigit = 3;
				return true;
			}
			case KeyEvent.KEYCODE_4: {
				if(inputType == 0) setDigit(4);
				else pendingDigit = 4;
				return true;
			}
			case KeyEvent.KEYCODE_5: {
				if(inputType == 0) setDigit(5);
				else pendingDigit = 5;
				return true;
			}
			case KeyEvent.KEYCODE_6: {
				if(inputType == 0) setDigit(6);
				else pendingDigit = 6;
				return true;
			}
			case KeyEvent.KEYCODE_7: {
				if(inputType == 0) setDigit(7);
				else pendingDigit = 7;
				return true;
			}
			case KeyEvent.KEYCODE_8: {
				if(inputType == 0) setDigit(8);
				else pendingDigit = 8;
				return true;
			}
			case KeyEvent.KEYCODE_9: {
				if(inputType == 0) setDigit(9);
				else pendingDigit = 9;
				return true;
			}
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// Enter and center break out to the confirm step below instead of returning.
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		// Confirm the pending digit in the selected cell
		if(inputType == 1 && pendingDigit > 0) setDigit(pendingDigit);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// onCreate reads this string back, so the entered grid survives the activity being
		// destroyed.
		getSharedPreferences("temp", MODE_PRIVATE)
				.edit()
				.putString("tempDiagram", toDiagramString())
				.apply();
		super.onPause();
	}

	public void setDigit(int keyNumber) {
		// 10 is the erase code shared with pendingDigit; any other value is written as the digit.
		if (keyNumber == 10) {
			cells[selectedCol][selectedRow].clear();
		} else {
			cells[selectedCol][selectedRow].setValue(keyNumber, true);
		}
		// Rechecks the whole board, since one change can add or remove conflicts across its row,
		// column and box.
		markConflicts();
	}
}
