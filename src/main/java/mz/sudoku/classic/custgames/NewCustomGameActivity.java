/*
 * Lets the user type the givens of a new Sudoku on a 9x9 grid of Candidates held in
 * cells[col][row], check them, solve them and store them as a custom puzzle. Digits reach the grid
 * from keys or the number pad, either straight into the selected cell or through a pending number
 * confirmed later, and each change reruns markConflicts to flag clashing cells. Number pad index 9
 * runs solve, which fills the grid in place; on success a name dialog leads to saveGame, which
 * writes the puzzle to PuzzleDatabase. The unfinished grid goes to the "temp" preferences in
 * onPause and is read back in onCreate.
 */
package mz.sudoku.classic.custgames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import app.sudoku.PuzzleDatabase;

import sudoku.custom.Candidates;
import sudoku.custom.SudokuBoardView;

import java.util.Locale;

import mz.sudoku.classic.R;
import mz.sudoku.classic.SudokuApplication;

public class NewCustomGameActivity extends Activity {

    /**
     * Read from the "mz.sudoku.isListOpen" extra, true when absent; when false, onNameConfirmed
     * starts CustomGamesActivity before finishing.
     */
    private boolean listOpen;
	public int theme;
	/**
	 * Input mode 0 writes a digit into the selected cell at once; any other value only stores it
	 * in pendingNumber, which ENTER or the pad then applies.
	 */
	public int inputType;
	public int font;
	
	public SudokuApplication app;
    /** The view we are drawing Sudoku puzzles in. */
    public SudokuBoardView board;
	/**
	 * Indexed [col][row], matching selectedCol and selectedRow; every loop below must keep that
	 * order.
	 */
	public Candidates[][] cells = new Candidates[9][9];
    
    /** Keeps the coordinates of the cell that's currently active. */
    public int selectedCol = 0, selectedRow = 0;
    
    /** The currently selected number to be filled into a selected cell. */
    public int pendingNumber = -1;

    /**
     * One entry per pad button: indices 0 to 8 for digits 1 to 9, 9 for solve and 10 for erase;
     * updateNumberPad sets the pending button to 2 and the rest to 1. pendingNumber is -1 for
     * none, 1 to 9 for a digit and 10 for erase.
     */
    public int[] numberToggles = new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}; 

    /**
     * Held so each new message can cancel the one still showing instead of queueing behind it.
     */
    private Toast toast;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    // Preferences are stored as strings, so each is parsed; the defaults apply when a key was
	    // never written.
	    theme =  Integer.parseInt(prefs.getString("theme", "2"));
	    inputType = Integer.parseInt(prefs.getString("input_type", "0"));
	    font = Integer.parseInt(prefs.getString("font", "0"));

	    // The cells must exist before the board is built and before loadDiagram and markConflicts
	    // read them.
	    for (int i = 0; i < 9; i++)
	    	for (int j = 0; j < 9; j++)
	    		cells[i][j] = new Candidates();

	    app = (SudokuApplication)getApplicationContext();
	    
	    /* Initialize the board view. */
	    board = new SudokuBoardView(this, Locale.getDefault().getLanguage().equals("ru"));

        setContentView(board);
        board.setKeepScreenOn(isKeepScreenOn());

        listOpen = this.getIntent().getBooleanExtra("mz.sudoku.isListOpen", true);
        
        // A non-empty temp diagram is the 81-digit string onPause saved, so the grid comes back
        // after the activity is recreated.
        SharedPreferences prefsTemp = getSharedPreferences("temp", MODE_PRIVATE);
		String tempDiagram = prefsTemp.getString("tempDiagram", "");
		if (!"".equals(tempDiagram))
		loadDiagram(tempDiagram);
		// Runs even with an empty grid, since markConflicts also redraws the board.
		markConflicts();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the board's bitmaps when the activity goes away.
        board.recycleBitmaps();
    }
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
	
        case KeyEvent.KEYCODE_1:
			// The same branch repeats for keys 1 to 9: mode 0 writes the digit into the selected
			// cell, other modes only remember it.
			if (inputType == 0)
				setCellValue(1, true);
			else
				pendingNumber = 1;
            return true;
            
		case KeyEvent.KEYCODE_2:
			if (inputType == 0)
				setCellValue(2, true);
			else
				pendingNumber = 2;
            return true;

		case KeyEvent.KEYCODE_3:
			if (inputType == 0)
				setCellValue(3, true);
			else
				pendingNumber = 3;
            return true;

		case KeyEvent.KEYCODE_4:
			if (inputType == 0)
				setCellValue(4, true);
			else
				pendingNumber = 4;
            return true;

		case KeyEvent.KEYCODE_5:
			if (inputType == 0)
				setCellValue(5, true);
			else
				pendingNumber = 5;
            return true;

		case KeyEvent.KEYCODE_6:
			if (inputType == 0)
				setCellValue(6, true);
			else
				pendingNumber = 6;
	        return true;
	
		case KeyEvent.KEYCODE_7:
			if (inputType == 0)
				setCellValue(7, true);
			else
				pendingNumber = 7;
            return true;

        case KeyEvent.KEYCODE_8:
			if (inputType == 0)
				setCellValue(8, true);
			else
				pendingNumber = 8;
            return true;
            
        case KeyEvent.KEYCODE_9:
			if (inputType == 0)
				setCellValue(9, true);
			else
				pendingNumber = 9;
            return true;

        // Space, 0 and Delete erase; in pending mode erase is stored as pendingNumber 10, which
        // setCellValue treats as a reset.
        case KeyEvent.KEYCODE_SPACE:
		case KeyEvent.KEYCODE_0:
		case KeyEvent.KEYCODE_DEL:
	    	if (inputType == 0) {
				cells[selectedCol][selectedRow].resetValue();
	            markConflicts();
	            board.invalidate();
	    	}
	    	else {
	    		pendingNumber = 10;
	            board.invalidate();
	    	}
	        return true;

        // Left and right change selectedCol, so the first index of cells is the horizontal one.
        case KeyEvent.KEYCODE_DPAD_LEFT:
            // The board receives the moved position, which may step to -1 or 9 at an edge, and
            // keeps the selection.
            board.selectCell(selectedCol - 1, selectedRow, true);
            board.requestFocus();
            return true;

        case KeyEvent.KEYCODE_DPAD_RIGHT:
            board.selectCell(selectedCol + 1, selectedRow, true);
            board.requestFocus();
            return true;

        case KeyEvent.KEYCODE_DPAD_UP:
             board.selectCell(selectedCol, selectedRow - 1, true);
             board.requestFocus();
            return true;

        case KeyEvent.KEYCODE_DPAD_DOWN:
           board.selectCell(selectedCol, selectedRow + 1, true);
           board.requestFocus();
           return true;

        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_DPAD_CENTER:
	    	// Applies the pending digit or erase in pending mode, then still lets the platform
	    	// handle the key.
	    	if (inputType == 1 && pendingNumber > 0) {
				setCellValue(pendingNumber, true);
	    	}
            return super.onKeyDown(keyCode, event);

		default:
            return super.onKeyDown(keyCode, event);
        }
    }
	@Override
	protected void onPause() {
		// Writes the grid on every pause so onCreate can restore it, even if the activity is
		// killed afterwards.
		SharedPreferences prefsTemp = getSharedPreferences("temp", MODE_PRIVATE);
		prefsTemp.edit().putString("tempDiagram", serialize()).apply();
		super.onPause();
	}
	/**
	 * Pad index n below 9 stands for digit n+1; index 9 solves and saves, index 10 erases.
	 */
	public void onNumberPadPressed(int number) {
		if (number < 9) {
        	if (inputType == 0)
    			setCellValue(number + 1, true);
        	else
        		if (pendingNumber == number + 1) {
        			pendingNumber = -1;
        			numberToggles[number]--;
        		}
        		else {
        			pendingNumber = number + 1;
        			numberToggles[number]++;
        		}
            updateNumberPad();
        }
		else 
        	if (number == 9) {
        		for (int i = 0; i < 9; i++)
        			for (int j = 0; j < 9; j++)
        				if (cells[i][j].flagged) {
        					if (toast != null)
        						toast.cancel();
        					toast = Toast.makeText(this, R.string.solver_message_err, Toast.LENGTH_SHORT);
        					toast.show();
        					return;
        				}
        		// solve writes its placements into cells; on failure they are wiped by
        		// clearUserCells so only the given cells remain.
        		if (!solve(cells)) {
					if (toast != null)
						toast.cancel();
					toast = Toast.makeText(this, R.string.solver_message_wrong, Toast.LENGTH_SHORT);
					toast.show();
        			clearUserCells();
        			return;
        		}

        		// The grid now holds the full solution, which saveGame stores next to the givens.
        		showNameDialog();
        	}
        	else if (number == 10) {
            	// Erase follows the input mode too: it clears the cell at once or becomes the
            	// pending action.
            	if (inputType == 0) {
            		cells[selectedCol][selectedRow].resetValue();
                    markConflicts();
            	}
            	else {
            		pendingNumber = 10;
        			numberToggles[number]++;
                    updateNumberPad();
            	}
            }
        board.invalidate();
    }

    /**
     * Example: pendingNumber 4 sets numberToggles[3] to 2 and the other digit entries to 1; index
     * 9 is never changed here.
     */
    private void updateNumberPad() {
        for (int i = 0; i < 9; i++)
    		numberToggles[i] = i == pendingNumber - 1 ? 2 : 1;
    	numberToggles[10] = pendingNumber == 10 ? 2 : 1;
	}
    	
	/**
	 * Keeps every cell that getHint reports and resets the rest, undoing what a failed solve
	 * placed.
	 */
	private void clearUserCells() {
        for (int i = 0; i < 9; i++)
			for (int j = 0; j < 9; j++)
            	if (!cells[i][j].getHint())
                	cells[i][j].resetValue();
	}
	
    /**
     * Appends one digit per cell, 0 for empty, walking cells[0][0..8] first, so loadDiagram must
     * read in the same order.
     */
    private String serialize() {
        StringBuilder buf = new StringBuilder();
        for (Candidates[] candidates: cells)
            for (Candidates candidate: candidates)
                buf.append(candidate.getValue());
        return buf.toString();
	}
	
    /**
     * raiseFlag goes to the last reset argument, the slot solve fills from getHint, so cells
     * entered here count as givens in saveGame.
     */
    public void setCellValue(int number, boolean raiseFlag) {
    	if (number == 10)
    		cells[selectedCol][selectedRow].resetValue();
    	else
    		cells[selectedCol][selectedRow].reset(number, true, raiseFlag);
        markConflicts();
    }
    
	/**
	 * Saves under the typed name, which the dialog only allows once it is non-empty.
	 */
	private void onNameConfirmed(EditText input, DialogInterface dialog, int which) {
		saveGame(input.getText().toString());
			
	    if ( !listOpen )
	    	startActivity(new Intent(this, CustomGamesActivity.class));
		finish();
	}
	/**
	 * Cancelling leaves the solved grid on screen otherwise, so every cell that is not a hint is
	 * set back to 0.
	 */
	private void onNameCancelled(DialogInterface dialog, int which) {
		dialog.cancel();

		for (int i=0; i<9; i++) {
			for (int j=0; j<9; j++) {
            	if (!cells[i][j].getHint())
            		cells[i][j].reset(0, false, false);
			}
		}
	}
	/**
	 * Forces the soft keyboard to show while the name field has focus.
	 */
	private static void setInputModeOnFocus(AlertDialog alertDialog, View v, boolean hasFocus) {
	    if (hasFocus) {
	        Window window = alertDialog.getWindow();
	        if (window != null) {
	            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	        }
	    }
	}

    public String getCellText(int col, int row) {
        // An empty cell (value 0) is drawn as blank text.
        return cells[col][row].getValue() == 0 ? "" : String.valueOf(cells[col][row].getValue());
    }
    /**
     * Reads one character per cell in the same order serialize writes. The string must hold at
     * least 81 characters. Candidates are cleared as setCellValue clears them, so that solve
     * counts only empty cells as places.
     */
    private void loadDiagram(String s) {
    	int num = 0;
        for (Candidates[] candidates: cells)
            for (Candidates candidate: candidates) {
            	int digit = Character.getNumericValue(s.charAt(num));
                candidate.reset(digit, true, true);
                num++;
            }
	}

	/**
	 * Only removes digits: for each filled cell its value is struck from every cell sharing its
	 * first index, its second index or its 3x3 box. solve must set the candidates of empty cells
	 * back to true first.
	 */
	private void updateCandidates() {
        for (int i = 0; i < 9; i++)
			for (int j = 0; j < 9; j++)
        		if (cells[i][j].getValue() != 0) {
        			for (int k = 0; k < 9; k++) {
        				cells[k][j].digitAvailable[cells[i][j].getValue() - 1] = false;
        				cells[i][k].digitAvailable[cells[i][j].getValue() - 1] = false;
        			}
        			for (int k = 0; k < 3; k++)
    					for (int p = 0; p < 3; p++)
    						cells[k + i / 3 * 3][p + j / 3 * 3].digitAvailable[cells[i][j].getValue() - 1] = false;
        		}
        // count then holds how many digits a cell can still take, which solve uses to choose a
        // cell to guess.
        for (int i = 0; i < 9; i++)
			for (int j = 0; j < 9; j++) {
        		cells[i][j].count = 0;
        		for (int k = 0; k < 9; k++)
        			if (cells[i][j].digitAvailable[k])
        				cells[i][j].count++;
        	}
	}

	/**
	 * Opens the database, inserts the name with both 81-character strings, and closes it again.
	 */
	private void saveGame(String gameName) {
		StringBuilder diagram = new StringBuilder();
		StringBuilder puzzleFull = new StringBuilder();

		// The row, the second index, is the outer loop here, unlike serialize and loadDiagram,
		// which walk cells[i] outermost. These strings are not in the same order as the temp diagram.
		for (int row=0; row<9; row++)
			for (int col=0; col<9; col++) {
				// The puzzle string keeps only hint cells. Solver-placed cells become 0 here but
				// are kept in puzzleFull.
				diagram.append(cells[col][row].getHint() ? cells[col][row].getValue() : "0");
				puzzleFull.append(cells[col][row].getValue());
			}

		PuzzleDatabase puzzleDatabase = new PuzzleDatabase(this);
		puzzleDatabase.openDatabase();

		puzzleDatabase.insertCustomPuzzle(gameName, diagram.toString(), puzzleFull.toString());
		puzzleDatabase.close();
	}
	private boolean isKeepScreenOn() {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("screenOn", true);
	}
	/**
	 * All flags are cleared first so a fixed clash stops showing; then each filled cell is
	 * compared with its line, column and box, and both cells of any match are flagged.
	 */
	private void markConflicts() {
    	for (int i = 0; i < 9; i++)
			for (int k = 0; k < 9; k++)
    			 cells[i][k].flagged = false;
    	board.invalidate();
    	for (int i = 0; i < 9; i++)
			for (int k = 0; k < 9; k++) {
    			// Example: a 5 at cells[0][0] and another at cells[0][4] share the first index, so
    			// the second-index loop below flags both.
    			for (int j = 0; j < 9; j++)
    				if (j != i && cells[i][k].getValue() == cells[j][k].getValue() && cells[i][k].getValue() != 0)
    					cells[i][k].flagged = cells[j][k].flagged = true;
    			for (int j = 0; j < 9; j++)
    				if (j != k && cells[i][k].getValue() == cells[i][j].getValue() && cells[i][k].getValue() != 0)
    					cells[i][k].flagged = cells[i][j].flagged = true;
    			// p + i / 3 * 3 is the box start plus an offset; for i = 4 it covers 3 to 5. The
    			// cell itself is skipped so it is not matched with its own value.
    			for (int p = 0; p < 3; p++)
					for (int q = 0; q < 3; q++)
						if (!(p + i / 3 * 3 == i && q + k / 3 * 3 == k) && cells[i][k].getValue() == cells[p + i / 3 * 3][q + k / 3 * 3].getValue() && cells[i][k].getValue() != 0)
							cells[i][k].flagged = cells[p + i / 3 * 3][q + k / 3 * 3].flagged = true;
    		}
    	board.invalidate();
    }
	/**
	 * The name field sits inside an AlertDialog whose positive button is enabled only while the
	 * field holds text.
	 */
	private void showNameDialog() {
        final EditText input = new EditText(this);
        final AlertDialog nameDialog = new AlertDialog.Builder(this)
        .setTitle(R.string.dialog_custom_name_title)
        .setMessage(R.string.dialog_custom_name_message)
        .setView(input)
        .setPositiveButton("OK", (dialog, which) -> NewCustomGameActivity.this.onNameConfirmed(input, dialog, which))
        .setNegativeButton("Cancel", (dialog, which) -> NewCustomGameActivity.this.onNameCancelled(dialog, which))
        .create();

        input.setOnFocusChangeListener((v, hasFocus) -> setInputModeOnFocus(nameDialog, v, hasFocus));

        // Re-checks on every edit, so deleting all text disables OK again.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enable/disable confirmation button.
            	nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!"".equals(s.toString()));
            }
            @Override
            public void afterTextChanged(Editable s) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });

        nameDialog.show();
        // Buttons exist only once the dialog is shown, so the starting disabled state is set after
        // show().
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
	}
	/**
	 * Solves in place: hidden singles first, then a guess on the most constrained cell with a
	 * recursive call, restoring the grid from a copy when a guess fails. Returns true with all 81
	 * cells filled.
	 */
	private boolean solve(final Candidates[][] cells){
	    int  counter = 0;
		for (int i = 0; i < 9; i++)
			for (int j = 0; j < 9; j++) {
        		// Conflicts only come from markConflicts; later contradictions show up as a digit
        		// with no place left.
        		if (cells[i][j].flagged)
        			return false;
        		if (cells[i][j].getValue() != 0)
        			counter++;
			}
		if (counter == 9 * 9)
			return true;
		// Candidates are rebuilt from scratch on each call, so a recursive call after a guess sees
		// the guessed value.
		for (int i = 0; i < 9; i++)
			for (int j = 0; j < 9; j++)
    			for (int k = 0; k < 9; k++)
    				if (cells[i][j].getValue() == 0)
    					cells[i][j].digitAvailable[k] = true;
		updateCandidates();
		int savedRow = -1, savedCol = -1;
		// Place every digit that has only one possible cell in a row, column or box
		boolean candidatesChanged = true;
		while (candidatesChanged) {
			candidatesChanged = false;
			// For each digit and each fixed first index, finds where the digit can still go; the
			// two passes after this do the same for the second index and for boxes.
			for (int number = 0; number < 9; number++)
		        for (int i = 0; i < 9; i++) {
		        	int candidatesCount = 0;
		        	boolean disabledNumber = true;
		        	for (int j = 0; j < 9; j++) {
		        		if (cells[i][j].getValue() == number + 1) {
		        			disabledNumber = false;
		        		}
		        		if (cells[i][j].digitAvailable[number]) {
		        			candidatesCount++;
		        			savedRow = i;
		        			savedCol = j;
		        		}
		        	}
		        	// The digit is neither placed nor possible anywhere in this line, so the grid
		        	// has no solution and the branch fails.
		        	if (candidatesCount == 0 && disabledNumber) {
		        		return false;
		        	}
		        	// A single possible cell must hold the digit; placing it changes candidates,
		        	// so updateCandidates runs at once and another pass is requested.
		        	if (candidatesCount == 1) {
		        		candidatesChanged = true;
		        		cells[savedRow][savedCol].reset(number + 1, true, false);
				        board.invalidate();
				        updateCandidates();
				    	counter++;
				    	if (counter == 9 * 9)
				    		return true;
		        	}
		        }	
			for (int number = 0; number < 9; number++)
		        for (int j = 0; j < 9; j++) {
		        	int candidatesCount = 0;
		        	boolean disabledNumber = true;
		        	for (int i = 0; i < 9; i++) {
		        		if (cells[i][j].getValue() == number + 1) {
		        			disabledNumber = false;
		        		}
		        		if (cells[i][j].digitAvailable[number]) {
		        			candidatesCount++;
		        			savedCol = j;
		        			savedRow = i;
		        		}
		        	}
		        	if (candidatesCount == 0 && disabledNumber) {
		        		return false;
		        	}
		        	if (candidatesCount == 1) {
		        		candidatesChanged = true;
		        		cells[savedRow][savedCol].reset(number + 1, true, false);
				        board.invalidate();
				        updateCandidates();
				    	counter++;
				    	if (counter == 9 * 9)
				    		return true;
		        	}
		        }
			// Example: cubeCounter 5 gives first indices 6 to 8 and second indices 3 to 5.
			for (int number = 0; number < 9; number++)
		        for (int cubeCounter = 0; cubeCounter < 9; cubeCounter++) {
		        	int candidatesCount = 0;
		        	boolean disabledNumber = true;
		        	for (int i = cubeCounter % 3 * 3; i < cubeCounter % 3 * 3 + 3; i++)
		        		for (int j = cubeCounter / 3 * 3; j < cubeCounter / 3 * 3 + 3; j++) {
		        			if (cells[i][j].getValue() == number + 1) {
		        				disabledNumber = false;
		        			}
		        			if (cells[i][j].digitAvailable[number]) {
		        				candidatesCount++;
		        				savedCol = j;
		        				savedRow = i;
		        			}
		        		}
		        	if (candidatesCount == 0 && disabledNumber) {
		        		return false;
		        	}
		        	if (candidatesCount == 1) {
		        		candidatesChanged = true;
		        		cells[savedRow][savedCol].reset(number + 1, true, false);
				        board.invalidate();
				        updateCandidates();
				    	counter++;
				    	if (counter == 9 * 9)
				    		return true;
		        	}
				}
		}
		// Snapshot of value, hint, flag, count and candidates, used to undo each failed guess.
		Candidates[][] field = new Candidates[9][9];
	    for (int i=0; i<9; i++) {
	        for (int j=0; j<9; j++) {
	        	field[i][j] = new Candidates();
	        	field[i][j].reset(cells[i][j].getValue(), true, cells[i][j].getHint());
	        	field[i][j].flagged = cells[i][j].flagged;
	        	field[i][j].count = cells[i][j].count;
	        	System.arraycopy(cells[i][j].digitAvailable, 0, field[i][j].digitAvailable, 0, 9);
	        }
	    }
	    // Picks the empty cell with the fewest candidates; ties keep the first one scanned. An
	    // empty cell with count 0 offers no digits, so the loop below tries nothing and returns
	    // false.
	    int minIndexI = 0, minIndexK = 0, minCount = 9;
	    for (int i = 0; i < 9; i++)
			for (int k = 0; k < 9; k++)
				if (cells[i][k].getValue() == 0 && cells[i][k].count < minCount) {
					minCount = cells[i][k].count;
					minIndexI = i;
					minIndexK = k;
				}
	    // Each candidate digit is tried in turn with a recursive solve; the first branch that
	    // completes the grid wins.
	    for (int j = 0; j < 9; j++) {
	    	if (cells[minIndexI][minIndexK].digitAvailable[j]) {
	    		cells[minIndexI][minIndexK].reset(j + 1, true, false);
				if (solve(cells))
					return true;
			    // Restores every cell from the snapshot before the next digit is tried.
			    for (int k=0; k<9; k++)
			        for (int l=0; l<9; l++) {
			        	cells[k][l].reset(field[k][l].getValue(), true, field[k][l].getHint());
			        	cells[k][l].flagged = field[k][l].flagged;
			        	cells[k][l].count = field[k][l].count;
			        	System.arraycopy(field[k][l].digitAvailable, 0, cells[k][l].digitAvailable, 0, 9);
			        }
	    	}
	    }
		// No digit for the chosen cell led to a solution.
		return false;
	}	
}
