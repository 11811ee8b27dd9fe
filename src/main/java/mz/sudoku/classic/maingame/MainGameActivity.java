/*
 * Runs one Sudoku game: it loads a puzzle from PuzzleDatabase or from saved preferences into a 9x9
 * grid of Cell objects indexed [column][row], turns key presses, number-pad buttons and menu
 * choices into edits, and redraws SudokuBoardView. After each edit the grid is snapshotted into an
 * integer-keyed history map for undo and redo, and conflicts and digit counts are recomputed. When
 * all 81 cells are filled without a conflict, the game is marked finished and statistics or
 * custom-game progress are stored. A Handler re-posts a tick each second to accumulate play time.
 * Progress is written to the "game" preferences, to this activity's private preferences, or to the
 * database for custom games, and onCreate reads it back.
 */
package mz.sudoku.classic.maingame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import encoding.StringEncoder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import app.sudoku.PuzzleDatabase;
import app.sudoku.SudokuUtils;
import decoding.StringDecoder;
import decoding.StringDecoderInput;
import mz.sudoku.classic.R;
import mz.sudoku.classic.SudokuApplication;
import mz.sudoku.classic.mainmenu.PreferencesActivity;
import mz.sudoku.classic.statistics.StatisticsActivity;

import y0.f_2;
import y0.g_2;
import y0.h_2;

public class MainGameActivity extends Activity {
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	public SudokuBoardView boardView;
	/**
	 * Kept in a field so that the same instance is still referenced while registered and can be
	 * unregistered in onDestroy.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
	/**
	 * 0 means a digit press goes straight into the selected cell; any other value makes the press
	 * choose selectedDigit, which the Enter key then places when the value is 1.
	 */
	public int inputType;
	public boolean errorsEnabled;
	public boolean highlightSame;
	public boolean showCount;
	private SharedPreferences preferences;
	public boolean showLines;
	/**
	 * -1 means nothing is chosen, 1 to 9 is a digit, and 10 is the erase action (see button 12 and
	 * the 0/space/delete keys).
	 */
	public int selectedDigit = -1;
	public int font;
	private boolean timerEnabled;
	public boolean finished = false;
	public boolean paused = false;
	private boolean notesMode = false;
	public boolean isCustomGame;
	/**
	 * First index is the column and second the row, while every 81-character string is row-major,
	 * so cell [c][r] maps to position r * 9 + c.
	 */
	public Cell[][] cells = new Cell[9][9];
	public boolean highlightNotes;
	private int historyIndex;
	/**
	 * Maps step number to a full grid snapshot; keys above historyIndex are redo steps, and
	 * pushHistory relies on the keys being contiguous.
	 */
	private Map<Integer, Cell[][]> history;
	/**
	 * Play time in milliseconds, built from SystemClock.uptimeMillis differences rather than
	 * wall-clock time.
	 */
	private long elapsedTime;
	private long lastTickTime;
	public int selectedCol = -1;
	public int selectedRow = -1;
	/**
	 * digitCounts[d - 1] counts how many cells hold digit d; refreshNumberPad shows a digit as
	 * complete once its count reaches 9.
	 */
	public int[] digitCounts = new int[9];
	private PuzzleDatabase database;
	private Handler timerHandler = new Handler();
	/**
	 * Each tick adds the uptime since the previous tick and re-posts itself one second later, so
	 * it runs until removeCallbacks stops it; resumeGame resets lastTickTime, so a paused interval
	 * is never added.
	 */
	private Runnable timerRunnable = new Runnable() {
		public void run() {
			long now = SystemClock.uptimeMillis();
			elapsedTime += now - lastTickTime;
			lastTickTime = now;

			// With the timer preference off, time still accumulates and is saved; only the
			// displayed text stops updating.
			if (timerEnabled) {
				timeText = SudokuUtils.formatTime(elapsedTime);
				boardView.invalidate();
			}
			timerHandler.postAtTime(this, (now + 1000));
		}
	};
	public SudokuApplication application;
	private Toast toast;
	private int difficultyLevel = 2;
	public int theme = 2;
	/**
	 * Thirteen entries: 0 to 8 are digit buttons, 9 is undo, 10 redo, 11 notes mode and 12 erase;
	 * refreshNumberPad defines the values.
	 */
	public int[] numberPadStates;
	private String smallNotes = "";
	public String timeText = "0:0";
	public String difficultyName = "";
	/**
	 * -10 marks a non-custom game; isCustomGame is derived by comparing against it.
	 */
	private int customId = -10;
	private boolean autoUpdate = true;
	private boolean screenOn = true;
	/**
	 * -1 means the grid comes from saved state (a resumed standard game or any custom game); 0 to
	 * 5 selects a new puzzle of that difficulty.
	 */
	private int difficulty = 2;
	/**
	 * Cleared once stats are written, and in onCreate when the saved game was already finished, so
	 * one solved puzzle counts once.
	 */
	private boolean recordStats = true;
	private String puzzleString = "";
	/**
	 * 81 characters, '1' for a cell the player may edit and '0' for a given.
	 */
	private String changeString = "";
	private String solutionString = "";
	private int puzzleNumber = 1;
	private h_2 adView;
	private Handler exitHandler;
	private Runnable exitRunnable;
	public String getCellText(int column, int row) {
		String text;

		int value = cells[column][row].getValue();
		if (value == 0) text = "";
		else text = String.valueOf(value);
		return text;
	}

	/**
	 * Rebuilds notes for every empty cell from scratch: all nine digits start as candidates, and
	 * each digit already placed in the cell's row, column or 3x3 box is struck out. For example, a
	 * 5 anywhere in row 0 clears candidates[4] for every empty cell of that row.
	 */
	private void fillCandidates() {
		for (int j = 0; j < 9; j++)
			for (int i = 0; i < 9; i++) {
				if (cells[i][j].isEmpty()) {
					cells[i][j].clearNotes();
					boolean[] candidates = new boolean[9];
					for (int k = 0; k < 9; k++)
						candidates[k] = true;

					// Walks columns k along row j, so this pass covers the row.
					for (int k = 0; k < 9; k++) {
						if ((k != i) && (cells[k][j].getValue() != 0))
							candidates[(cells[k][j].getValue() - 1)] = false;
					}
					// Walks rows k down column i, so this pass covers the column.
					for (int k = 0; k < 9; k++) {
						if ((k != j) && (cells[i][k].getValue() != 0))
							candidates[(cells[i][k].getValue() - 1)] = false;
					}
					// i / 3 * 3 is the first column of the box, e.g. column 7 gives 6, so k runs 6
					// to 8.
					for (int k = i / 3 * 3; k < i / 3 * 3 + 3; k++) {
						for (int m = j / 3 * 3; m < j / 3 * 3 + 3; m++)
							if (((k != i) || (m != j)) && (cells[k][m].getValue() != 0)) {
								candidates[(cells[k][m].getValue() - 1)] = false;
							}
					}
					cells[i][j].setCandidates(candidates);
				}
			}
		// Generated notes become one undo step.
		pushHistory();
		refreshNumberPad();
		boardView.invalidate();
	}


	/**
	 * Reached only from updateDigitCounts when all 81 cells hold a digit, so a full grid with no
	 * row, column or box conflict counts as solved; it is not compared with solutionString.
	 */
	private void checkFinished() {
		for (int j = 0; j < 9; j++)
			for (int i = 0; i < 9; i++)
				if (cells[i][j].conflict) return;
		timerHandler.removeCallbacks(timerRunnable);
		finished = true;
		// Stored right away so that onCreate, on the next launch, can see that this game was
		// already counted.
		getSharedPreferences("game", MODE_PRIVATE).edit().putBoolean("finished", true).apply();

		// Custom games store status 2 in the database instead of updating statistics.
		if (isCustomGame) saveFinishedGame();
		else {
			if (recordStats) saveStats();
			// Counted once, although a resume after a pause runs this check again.
			recordStats = false;
			timeText = SudokuUtils.formatTime(elapsedTime);
			saveGame();
		}
	}

	/**
	 * List preferences hold their values as strings, so the numeric ones go through
	 * Integer.parseInt.
	 */
	private void loadPreferences(SharedPreferences sharedPreferences) {
		inputType = Integer.parseInt(sharedPreferences.getString("input_type", "0"));
		errorsEnabled = sharedPreferences.getBoolean("errors", true);
		highlightSame = sharedPreferences.getBoolean("same", true);
		showCount = sharedPreferences.getBoolean("count", true);
		autoUpdate = sharedPreferences.getBoolean("autoUpdate", true);
		theme = Integer.parseInt(sharedPreferences.getString("theme", "2"));
		timerEnabled = sharedPreferences.getBoolean("timer", true);
		showLines = sharedPreferences.getBoolean("lines", false);
		screenOn = sharedPreferences.getBoolean("screenOn", true);
		highlightNotes = sharedPreferences.getBoolean("highlightNotes", true);
		font = Integer.parseInt(sharedPreferences.getString("font", "0"));
	}

	private void giveHint() {
		// A solved grid has no empty cell left for the draw below.
		if (finished) return;
		// hasErrors marks every placed digit that differs from the solution, so the redraw can
		// show them and no hint is given on a wrong board.
		if (hasErrors()) {
			boardView.invalidate();
			if (toast != null)
				toast.cancel();
			toast = Toast.makeText(this, R.string.check_message_err, Toast.LENGTH_SHORT);
			toast.show();
			return;
		}

		// Draws random cells until it hits an empty one; this ends only while at least one empty
		// cell remains.
		Random random = new Random();
		int column;
		int row;
		do {
			column = random.nextInt(9);
			row = random.nextInt(9);
		} while (cells[column][row].getValue() != 0);

		// The solution is row-major, so column 4, row 2 reads character 22; false places the digit
		// as a given that the player cannot change.
		cells[column][row].setValue(solutionString.charAt(row * 9 + column) - '0', false);
		pushHistory();
		updateConflicts();
		updateDigitCounts();
		// Moves the selection to the hinted cell in both the view and the activity, so the two
		// stay in step.
		boardView.selectedCol = column;
		selectedCol = column;
		boardView.selectedRow = row;
		selectedRow = row;
		boardView.hintVisible = true;
		boardView.invalidate();
	}

	/**
	 * Runs after the 500 ms delay set in onBackPressed; if the default back handling throws, the
	 * activity is closed with finish instead.
	 */
	private void exitWithAd() {
		application.showAd(this);
		try {
			super.onBackPressed();
		} catch(Exception e) {
			finish();
		}
	}

	private void exitNow() {
		application.showAd(this);
		finish();
	}

	/**
	 * Does nothing without a selected, editable cell. Digit 10 erases, but only when the cell has
	 * a value or notes, so an empty erase leaves no undo step. Otherwise it places a value or
	 * toggles a note, depending on notesMode.
	 */
	public void enterDigit(int digit) {
		if ((selectedCol == -1) || (selectedRow == -1)) return;
		if (!cells[selectedCol][selectedRow].editable) return;

		if (digit == 10) {
			if ((cells[selectedCol][selectedRow].getValue() == 0) && (!cells[selectedCol][selectedRow].hasNotes))
				return;
			cells[selectedCol][selectedRow].clearValue();
		} else if (!notesMode) {
			cells[selectedCol][selectedRow].setValue(digit, true);
			if (autoUpdate) {
				// With autoUpdate on, placing d removes d from the notes of every cell that shares
				// the row, column or box.
				removeNoteConflicts(selectedCol, selectedRow, digit);
			}
		} else {
			cells[selectedCol][selectedRow].toggleNote(digit);
		}
		// The snapshot is taken before conflicts are recomputed, so its conflict flags may be
		// stale; undo and redo call updateConflicts after applying one.
		pushHistory();
		updateConflicts();
		// Also triggers checkFinished when this edit filled the last cell.
		updateDigitCounts();
	}

	/**
	 * Reloads every preference whatever the key. Direct input mode has no use for a chosen digit,
	 * so switching to it drops both the digit and the cell selection.
	 */
	private void onPreferencesChanged(SharedPreferences sharedPreferences, String key) {
		int oldTheme = theme;
		loadPreferences(sharedPreferences);
		if (inputType == 0) {
			selectedDigit = -1;
			selectedCol = -1;
			selectedRow = -1;
		}
		if (!finished) refreshNumberPad();
		// Bitmaps depend on the theme and are rebuilt only when it changed; fonts and paints are
		// rebuilt on every change.
		if (oldTheme != theme) {
			boardView.recycleBitmaps();
			boardView.loadBitmaps(theme);
			boardView.initPaints();
		}
		font = Integer .parseInt(preferences.getString("font", "0"));
		application.loadFonts(font);
		boardView.initPaints();
		boardView.showPencilMarks = true;
		boardView.showHighlights = true;
		boardView.setKeepScreenOn(screenOn);
		// Posted so the redraw runs on the view's message queue after the new settings are in
		// place.
		boardView.post(() -> refreshBoard());
	}

	/**
	 * Time from the last tick up to the pause is dropped: a tick at 10.0 s and a pause at 10.7 s
	 * leave 0.7 s uncounted.
	 */
	private void pauseGame() {
		paused = true;
		timerHandler.removeCallbacks(timerRunnable);
		boardView.invalidate();
	}

	/**
	 * Any exception during decoding returns the input unchanged, so an already readable puzzle
	 * string passes through.
	 */
	private String unpackPuzzle(String encoded) {
		try {
			return StringDecoder.decode(new StringDecoderInput(encoded).read());
		} catch(Exception e) {
			e.printStackTrace();
			return encoded;
		}
	}

	/**
	 * Restores the starting grid: custom games read column 2 of their database row, standard games
	 * the originalGameString saved by loadStandardGame.
	 */
	private void resetPuzzle() {
		for (int j = 0; j < 9; j++) {
			for (int i = 0; i < 9; i++)
				cells[i][j].editable = true;
		}

		if (isCustomGame) {
			Cursor cursor = database.getCustomPuzzle(customId);
			puzzleString = cursor.getString(2);
			cursor.close();
		} else puzzleString = getPreferences(MODE_PRIVATE).getString("originalGameString", puzzleString);

		// An empty notes string makes applyGridState switch every note off.
		smallNotes = "";
		applyGridState();
		updateConflicts();
		// Set to -1 so that the following pushHistory stores the fresh grid as step 0, leaving
		// nothing to undo.
		historyIndex = -1;
		history.clear();
		pushHistory();
		updateDigitCounts();
		refreshNumberPad();
		// Time restarts from zero, and the running timer keeps adding to it.
		elapsedTime = 0L;
		boardView.invalidate();
	}

	/**
	 * lastTickTime is reset here, so the paused interval is not added on the first tick, which
	 * comes 100 ms later.
	 */
	private void resumeGame() {
		paused = false;
		updateDigitCounts();
		refreshNumberPad();
		lastTickTime = SystemClock.uptimeMillis();
		timerHandler.postDelayed(timerRunnable, 100L);
		boardView.invalidate();
	}

	/**
	 * Row-major, one character per cell with '0' for empty, matching the layout applyGridState
	 * reads back.
	 */
	private String buildGridString() {
		StringBuilder builder = new StringBuilder();
		for (int j = 0; j < 9; j++) {
			for (int i = 0; i < 9; i++)
				if (cells[i][j].getValue() == 0) builder.append('0');
				else builder.append(cells[i][j].getValue());
		}
		return builder.toString();
	}

	/**
	 * Custom games record only their id in the "game" preferences and write the grid, time and
	 * notes to the database with status 1. Standard games write grid, editable mask, notes, time,
	 * difficulty and puzzle number to this activity's preferences, which loadStandardGame reads
	 * when difficulty is -1.
	 */
	private void saveGame() {
		SharedPreferences.Editor editor;
		if (isCustomGame) {
			editor = getSharedPreferences("game", MODE_PRIVATE).edit();
			editor.putBoolean("isCustom", true);
			editor.putInt("customId", customId);
			editor.apply();
			database.updateProgress(customId, 1, buildGridString(), elapsedTime, encodeNotes());
		} else {
			getSharedPreferences("game", MODE_PRIVATE).edit().putBoolean("isCustom", false).apply();

			editor = getPreferences(MODE_PRIVATE).edit();
			editor.putString("puzzle", buildGridString());
			editor.putString("change", encodeChanges());
			editor.putString("small", encodeNotes());
			editor.putLong("totalTime", elapsedTime);
			editor.putInt("difficulty", difficultyLevel);
			editor.putInt("wybrany", puzzleNumber);
			editor.apply();
		}
	}

	/**
	 * Statistics keys are a prefix plus a difficulty suffix. For medium at 125000 ms with a stored
	 * "timem" of 300000, "timem" becomes 425000; a stored best of 0 counts as no best yet. A level
	 * outside 0 to 5 leaves the suffix empty, so the keys are plain "time", "best" and "count",
	 * and difficultyName is not updated.
	 */
	private void saveStats() {
		String suffix = "";

		switch (difficultyLevel) {
			case 0:
				difficultyName = getString(R.string.v_easy);
				suffix = "ve";
				break;
			case 1:
				difficultyName = getString(R.string.easy);
				suffix = "e";
				break;
			case 2:
				difficultyName = getString(R.string.medium);
				suffix = "m";
				break;
			case 3:
				difficultyName = getString(R.string.hard);
				suffix = "h";
				break;
			case 4:
				difficultyName = getString(R.string.v_hard);
				suffix = "vh";
				break;
			case 5:
				difficultyName = getString(R.string.extreme);
				suffix = "ex";
				break;
			default:
				break;
		}
		SharedPreferences.Editor editor = getSharedPreferences("stats", MODE_PRIVATE).edit();
		editor.putLong("time" + suffix, getSharedPreferences("stats", MODE_PRIVATE).getLong("time" + suffix, 0L) + this.elapsedTime);
		long best = getSharedPreferences("stats", MODE_PRIVATE).getLong("best" + suffix, 0L);
		if ((elapsedTime < best) || (best == 0L))
			editor.putLong("best" + suffix, elapsedTime);
		editor.putInt("count" + suffix, getSharedPreferences("stats", MODE_PRIVATE).getInt("count" + suffix, 0) + 1);

		editor.putLong("timeoverall", getSharedPreferences("stats", MODE_PRIVATE).getLong("timeoverall", 0L) + elapsedTime);
		editor.putInt("countoverall", getSharedPreferences("stats", MODE_PRIVATE).getInt("countoverall", 0) + 1);
		editor.apply();
	}

	/**
	 * Clears every flag, then, for each non-empty cell, flags it and each other cell that holds
	 * the same digit in its column, row or box, so both cells of every clashing pair are marked.
	 */
	private void updateConflicts() {
		for (int j = 0; j < 9; j++)
			for (int i = 0; i < 9; i++)
				cells[i][j].conflict = false;

		for (int j = 0; j < 9; j++)
			for (int i = 0; i < 9; i++) {
				for (int k = 0; k < 9; k++) {
					if ((k != j) && (cells[i][j].getValue() == cells[i][k].getValue()) && (cells[i][j].getValue() != 0)) {
						cells[i][j].conflict = true;
						cells[i][k].conflict = true;
					}
				}
				for (int k = 0; k < 9; k++) {
					if ((k != i) && (cells[i][j].getValue() == cells[k][j].getValue()) && (cells[i][j].getValue() != 0)) {
						cells[i][j].conflict = true;
						cells[k][j].conflict = true;
					}
				}
				for (int k = i / 3 * 3; k < i / 3 * 3 + 3; k++) {
					for (int n = j / 3 * 3; n < j / 3 * 3 + 3; n++)
						if (((k != i) || (n != j)) && (cells[i][j].getValue() == cells[k][n].getValue()) && (cells[i][j].getValue() != 0)) {
							cells[i][j].conflict = true;
							cells[k][n].conflict = true;
						}
				}
			}
		boardView.invalidate();
	}

	/**
	 * After two undos from step 5 (historyIndex 3), a new edit removes keys 4 and 5, stops at the
	 * missing key 6 and stores the new grid as step 4, so the old redo branch is gone.
	 */
	private void pushHistory() {
		int redoIndex = historyIndex;
		// drops every redo step after the current one
		while (history.remove(redoIndex += 1) != null);

		// New Cell objects are built so that later edits to cells do not change the value fields
		// stored in this snapshot.
		Cell[][] snapshot = new Cell[9][9];
		for (int j = 0; j < 9; j++)
			for (int m = 0; m < 9; m++)
				snapshot[j][m] = new Cell(cells[j][m].getValue(), cells[j][m].editable, cells[j][m].conflict, cells[j][m].hasNotes, cells[j][m].candidates);
		history.put(++historyIndex, snapshot);
	}

	/**
	 * An empty result finishes the activity, and onCreate checks isFinishing before using the
	 * grid. Columns read: 5 is the current grid, 2 the original puzzle, 7 the notes, 6 the time
	 * and 3 the solution.
	 */
	private void loadCustomGame() {
		StringBuilder builder;
		Cursor cursor = database.getCustomPuzzle(customId);
		if (cursor.getCount() == 0) {
			cursor.close();
			finish();
			return;
		}

		puzzleString = cursor.getString(5);
		changeString = cursor.getString(2);
		builder = new StringBuilder();
		// Inverts the original puzzle into an editable mask: a blank '0' becomes '1' and any given
		// digit becomes '0', so "530070000" turns into "001101111".
		for (int i = 0; i < changeString.length(); i++)
			builder.append((changeString.charAt(i) == '0') ? '1' : '0');
		changeString = builder.toString();

		smallNotes = cursor.getString(7);
		elapsedTime = cursor.getLong(6);
		solutionString = cursor.getString(3);
		cursor.close();
	}

	private void loadStandardGame() {
		// Resuming uses the saved keys; if they are missing, puzzle 1 of difficulty 2 serves for
		// both grid and mask.
		if (difficulty == -1) {
			puzzleString = getPreferences(MODE_PRIVATE).getString("puzzle", loadPuzzleString(2, 1));
			changeString = getPreferences(MODE_PRIVATE).getString("change", loadPuzzleString(2, 1));
			smallNotes = getPreferences(MODE_PRIVATE).getString("small", "");
			elapsedTime = getPreferences(MODE_PRIVATE).getLong("totalTime", 0L);
			puzzleNumber = getPreferences(MODE_PRIVATE).getInt("wybrany", 1);
			difficultyLevel = getPreferences(MODE_PRIVATE).getInt("difficulty", 2);
			// The saved grid includes player moves, so buildPuzzle first keeps only the givens
			// before the solution is derived.
			setSolution(buildPuzzle(puzzleString, changeString));
		} else {
			// The number of the last puzzle played at this difficulty; the next one follows it and
			// wraps from 50 back to 1, e.g. 7 gives 8, while the first game at a difficulty picks
			// 1 to 50 at random.
			puzzleNumber = getPreferences(MODE_PRIVATE).getInt(String.valueOf(difficulty) + "ostatniaGra", -1);
			if (puzzleNumber == -1) puzzleNumber = new Random().nextInt(50) + 1;
			else if (puzzleNumber == 50) puzzleNumber = 1;
			else puzzleNumber = puzzleNumber + 1;
			puzzleString = unpackPuzzle(loadPuzzleString(difficulty, puzzleNumber));
			setSolution(puzzleString);
			SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
			// Kept for resetPuzzle, which restores the grid from it.
			editor.putString("originalGameString", puzzleString);
			editor.putInt(String.valueOf(difficulty) + "ostatniaGra", puzzleNumber);
			editor.apply();
		}
	}

	/**
	 * For saved state, a '0' in the grid is an empty editable cell, a digit whose mask character
	 * is '0' is a given, and any other digit is a player entry that stays editable. A new puzzle
	 * has no mask, so every digit is a given, and all notes are cleared.
	 */
	private void applyGridState() {
		int position;
		if (difficulty == -1) {
			position = 0;
			int noteIndex = 0;
			for (int j = 0; j < 9; j++) {
				for (int k = 0; k < 9; k++) {
					boolean hasNotes = false;
					if (puzzleString.charAt(position) == '0') {
						cells[k][j].setValue(0, true);
					} else if (changeString.charAt(position) == '0') {
						cells[k][j].setValue(puzzleString.charAt(position) - '0', false);
					} else {
						cells[k][j].setValue(puzzleString.charAt(position) - '0', true);
					}

					// Notes take 9 characters per cell in grid order, 729 in all, so cell position
					// 10 reads characters 90 to 98. An empty string leaves every note off and
					// noteIndex unchanged.
					for (int note = 0; note < 9; note++) {
						if (smallNotes.length() != 0) {
							noteIndex += 1;
							if (smallNotes.charAt(noteIndex - 1) == '1') {
								cells[k][j].candidates[note] = true;
								hasNotes = true;
								continue;
							}
						}
						cells[k][j].candidates[note] = false;
					}
					cells[k][j].hasNotes = hasNotes;
					position += 1;
				}
			}
		} else {
			position = 0;
			for (int j = 0; j < 9; j++) {
				for (int k = 0; k < 9; k++) {
					if (puzzleString.charAt(position) == '0') {
						cells[k][j].setValue(0, true);
					} else {
						cells[k][j].setValue(puzzleString.charAt(position) - '0', false);
					}

					cells[k][j].hasNotes = false;
					Arrays.fill(cells[k][j].candidates, false);
					position += 1;
				}
			}
		}
	}

	private void openSettings() {
		startActivity(new Intent(this, PreferencesActivity.class));
	}

	private void openStatistics() {
		startActivity(new Intent(this, StatisticsActivity.class));
	}

	/**
	 * Clearing all notes is recorded as one undo step.
	 */
	private void resetNotes() {
		for (int j = 0; j < 9; j++)
			for (int i = 0; i < 9; i++)
				cells[i][j].clearNotes();
		pushHistory();
		refreshNumberPad();
		boardView.invalidate();
	}

	/**
	 * Buttons 0 to 8 are digits 1 to 9 and 9 to 20 are actions. Only buttons below 14 refresh the
	 * pad and redraw, so refreshNumberPad overwrites the counter changes made here for digit
	 * buttons.
	 */
	public void onNumberPadPressed(int button) {
		if (button < 9) {
			if (inputType == 0) {
				enterDigit(button + 1);
			} else if (selectedDigit == button + 1) {
				selectedDigit = -1;
				numberPadStates[button]--;
			} else {
				selectedDigit = (button + 1);
				numberPadStates[button]++;
			}
		} else {
			switch (button) {
				case 9:
					// Step 0 is the starting grid, so undo stops there.
					if (historyIndex > 0) {
						applySnapshot(history.get(historyIndex - 1));
						historyIndex -= 1;
					}
					updateConflicts();
					updateDigitCounts();
					break;
				case 10:
					if (history.containsKey(historyIndex + 1)) {
						applySnapshot(history.get(historyIndex + 1));
						historyIndex += 1;
					}
					updateConflicts();
					updateDigitCounts();
					break;
				case 11:
					notesMode = (!notesMode);
					break;
				case 12:
					if (inputType == 0) {
						// Erase with nothing selected returns before the pad refresh below.
						if ((selectedCol == -1) || (selectedRow == -1)) return;
						enterDigit(10);
					} else {
						// In selection mode erase acts like a digit choice: pressing it again
						// clears the choice.
						selectedDigit = selectedDigit == 10 ? -1 : 10;
					}
					break;
				case 13:
					break;
				case 14:
					resumeGame();
					break;
				case 15:
					// With an ad ready, the overlay is drawn first and the exit runs 500 ms later.
					if (application.isAdAvailable()) {
						boardView.overlayVisible = true;
						boardView.invalidate();
						new Handler().postDelayed(this::exitNow, 500);
					} else finish();
					break;
				case 16:
					showDifficultyDialog();
					break;
				case 17:
					openStatistics();
					finish();
					break;
				case 18:
				case 19:
				case 21:
				default:
					break;
				case 20:
					openOptionsMenu();
					break;
			}
		}
		if (button < 14) {
			refreshNumberPad();
			boardView.invalidate();
		}
	}

	/**
	 * Digit values: 1 normal, 2 chosen, 3 all nine placed, 4 chosen and all nine placed; e.g.
	 * selectedDigit 5 with digitCounts[4] at 9 gives entry 4 the value 4. Undo and redo read 1
	 * when a step exists in that direction and 0 otherwise; erase and notes read 2 when active.
	 */
	private void refreshNumberPad() {
		int i = 0;
		while (i < 9) {
			this.numberPadStates[i] = (selectedDigit - 1 == i ? digitCounts[i] == 9 ? 4 : 2 : digitCounts[i] == 9 ? 3 : 1);
			i += 1;
		}
		this.numberPadStates[12] = (this.selectedDigit == 10 ? 2 : 1);
		this.numberPadStates[9] = (this.historyIndex > 0 ? 1 : 0);
		this.numberPadStates[10] = (this.history.containsKey(this.historyIndex + 1) ? 1 : 0);
		this.numberPadStates[11] = (this.notesMode ? 2 : 1);
	}

	/**
	 * The list position doubles as the difficulty index. Setting firstTime makes the new instance
	 * read the intent extra instead of resuming saved state, and this instance is closed.
	 */
	private void onDifficultySelected(DialogInterface dialog, int which) {
		Intent intent = new Intent(this, MainGameActivity.class);
		intent.putExtra("mz.sudoku.difficulty", which);
		getSharedPreferences("game", MODE_PRIVATE).edit().putBoolean("firstTime", true).apply();
		startActivity(intent);
		finish();
	}

	private void showDifficultyDialog() {
		new AlertDialog.Builder(this)
		.setTitle(R.string.settings_difficulty_title)
		.setItems(R.array.difficulties, this::onDifficultySelected).show();
	}

	/**
	 * Column 3 of the puzzle row holds the puzzle string, which loadStandardGame passes through
	 * unpackPuzzle for new games.
	 */
	private String loadPuzzleString(int difficultyIndex, int number) {
		Cursor cursor = database.getPuzzle(difficultyIndex, number);
		cursor.moveToFirst();
		String puzzle = cursor.getString(3);
		cursor.close();
		return puzzle;
	}

	private void showCheckMessage() {
		if (toast != null)
			toast.cancel();
		// hasErrors also flags the wrong cells, hence the redraw after the message.
		toast = Toast.makeText(this, hasErrors() ? R.string.check_message_err : R.string.check_message_ok, Toast.LENGTH_SHORT);
		toast.show();
		boardView.invalidate();
	}

	private void showHintDialog() {
		SudokuUtils.createDialog(this, 
				R.string.hint_message, 
				R.string.hint_title, 
				R.string.positive,
				R.string.negative,
				(dialog, which) -> onHintConfirmed(dialog, which),
				(dialog, which) -> onHintCancelled(dialog, which)).show();
	}

	private void showResetDialog() {
		SudokuUtils.createDialog(this,
				R.string.dialog_reset_puzzle,
				R.string.menu_reset_puzzle,
				R.string.positive,
				R.string.negative,
				(dialog, which) -> onResetConfirmed(dialog, which),
				(dialog, which) -> onResetCancelled(dialog, which)).show();
	}

	private void showClearNotesDialog() {
		SudokuUtils.createDialog(this,
				R.string.clear_notes_message,
				R.string.clear_notes,
				R.string.positive,
				R.string.negative,
				(dialog, which) -> onClearNotesConfirmed(dialog, which),
				(dialog, which) -> onClearNotesCancelled(dialog, which)).show();
	}

	private void showGenerateNotesDialog() {
		SudokuUtils.createDialog(this,
				R.string.generate_notes_message,
				R.string.generate_notes,
				R.string.positive,
				R.string.negative,
				(dialog, which) -> onGenerateNotesConfirmed(dialog, which),
				(dialog, which) -> onGenerateNotesCancelled(dialog, which)).show();
	}

	/**
	 * Replaces each Cell with a new one built from the snapshot, so later edits do not write into
	 * the stored snapshot's value fields.
	 */
	private void applySnapshot(Cell[][] snapshot) {
		for (int j = 0; j < 9; j++)
			for (int i = 0; i < 9; i++)
				cells[j][i] = new Cell(snapshot[j][i].getValue(), snapshot[j][i].editable, snapshot[j][i].conflict,
						snapshot[j][i].hasNotes, snapshot[j][i].candidates);
	}

	/**
	 * Recounts from scratch on every call and also updates the pad; a count of 81 filled cells
	 * hands over to checkFinished.
	 */
	private void updateDigitCounts() {
		int filled = 0;
		for (int m = 0; m < 9; m++) {
			digitCounts[m] = 0;
		}
		for (int j = 0; j < 9; j++)
			for (int k = 0; k < 9; k++)
				if (cells[j][k].getValue() != 0) {
					filled++;
					digitCounts[(cells[j][k].getValue() - 1)] += 1;
				}
		refreshNumberPad();
		if (filled == 81) {
			checkFinished();
		}
	}

	/**
	 * Sets error on every placed digit that differs from the solution but never clears it here.
	 */
	private boolean hasErrors() {
		boolean hasErr = false;
		for (int j = 0; j < 9; j++)
			for (int i = 0; i < 9; i++) {
				if ( (cells[j][i].getValue() != 0) && (cells[j][i].getValue() != this.solutionString.charAt(i * 9 + j) - '0')) {
					cells[j][i].error = true;
					hasErr = true;
				}
			}
		return hasErr;
	}

	/**
	 * Parses the puzzle, passes the grid through StringEncoder.encode and stores the string form
	 * of its result as solutionString, which hints and checks index row-major.
	 */
	private void setSolution(String puzzle) {
		this.solutionString = SudokuUtils.gridToString(StringEncoder.encode(SudokuUtils.parseGrid(puzzle)).getResult());
	}

	/**
	 * Keeps the digit wherever the mask is '0' (a given) and blanks the rest; puzzle "53" with
	 * mask "01" gives "50".
	 */
	private String buildPuzzle(String puzzle, String changes) {
		StringBuilder builder = new StringBuilder();
		for (int j = 0; j < 81; j++) {
			builder.append(changes.charAt(j) == '0' ? puzzle.charAt(j) : '0');
		}
		return builder.toString();
	}

	private String encodeChanges() {
		StringBuilder builder = new StringBuilder();
		for (int j = 0; j < 9; j++)
			for (int i = 0; i < 9; i++)
				builder.append(cells[i][j].editable ? '1' : '0');
		return builder.toString();
	}

	/**
	 * 729 characters: nine '0' or '1' flags per cell in row-major cell order, matching what
	 * applyGridState reads.
	 */
	private String encodeNotes() {
		StringBuilder builder = new StringBuilder();
		for (int j = 0; j < 9; j++)
			for (int i = 0; i < 9; i++)
				for (int k = 0; k < 9; k++)
					builder.append(cells[i][j].candidates[k] ? '1' : '0');
		return builder.toString();
	}

	/**
	 * Clears one note digit in the whole column, the whole row and the 3x3 box, including the
	 * target cell itself.
	 */
	private void removeNoteConflicts(int column, int row, int digit) {

		for (int i = 0; i < 9; i++) {
			cells[column][i].candidates[(digit - 1)] = false;
			cells[i][row].candidates[(digit - 1)] = false;
		}

		for (int i = column / 3 * 3; i < column / 3 * 3 + 3; i++)
			for (int j = row / 3 * 3; j < row / 3 * 3 + 3; j++)
				cells[i][j].candidates[(digit - 1)] = false;
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		switch(menuItem.getItemId()) {
			case R.id.game_menu_clear_notes:
				showClearNotesDialog();
				return true;
			case R.id.game_menu_generate_notes:
				showGenerateNotesDialog();
				return true;
			case R.id.game_menu_pause:
				pauseGame();
				return true;
			case R.id.game_menu_reset:
				showResetDialog();
				return true;
			case R.id.game_menu_check:
				showCheckMessage();
				return true;
			case R.id.game_menu_setttings:
				openSettings();
				return true;
			case R.id.game_menu_hint:
				showHintDialog();
				return true;
		}
		return super.onContextItemSelected(menuItem);
	}

	/**
	 * The handler and runnable are kept so onDestroy can cancel a pending delayed exit.
	 */
	@Override
	public void onBackPressed() {
		if (application.isAdAvailable()) {
			boardView.overlayVisible = true;
			boardView.invalidate();
			exitHandler = new Handler();
			exitRunnable = () -> exitWithAd();
			exitHandler.postDelayed(exitRunnable, 500L);
		} else super.onBackPressed();
	}

	/**
	 * A true firstTime flag (the default) means a new game taken from the intent extras; otherwise
	 * the saved game is resumed, either a custom one by id or a standard one with difficulty -1.
	 */
	@Override
	public void onCreate(Bundle bundle) {

		super.onCreate(bundle);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		loadPreferences(preferences);
		application = ((SudokuApplication) getApplication());
		// The flag is true when the device language is Russian.
		boardView = new SudokuBoardView(this, Locale.getDefault().getLanguage().equals("ru"));
		registerForContextMenu(boardView);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// adView stays null when ads are off, which is why the lifecycle methods check it before
		// use.
		if (application.getAdListener().canShowAds()) {
			adView = new h_2(this);
			adView.setAdUnitId(AD_UNIT_ID);
			adView.setAdSize(g_2.o);
			layout.addView(adView);
		}

		layout.addView(boardView);
		setContentView(layout);
		boardView.setFocusable(true);
		boardView.setFocusableInTouchMode(true);
		boardView.setKeepScreenOn(screenOn);
		finished = false;
		if (getSharedPreferences("game", MODE_PRIVATE).getBoolean("firstTime", true)) {
			customId = getIntent().getIntExtra("mz.sudoku.customId", -10);
			difficulty = getIntent().getIntExtra("mz.sudoku.difficulty", 2);
			SharedPreferences.Editor editor = getSharedPreferences("game", MODE_PRIVATE).edit();
			editor.putBoolean("firstTime", false);
			editor.putBoolean("finished", false);
			editor.apply();
		} else {
			if (getSharedPreferences("game", MODE_PRIVATE).getBoolean("isCustom", false)) {
				customId = getSharedPreferences("game", MODE_PRIVATE).getInt("customId", -10);
			} else {
				difficulty = -1;
			}
			// A game that was already finished and counted is not counted again when it is
			// reopened.
			if (getSharedPreferences("game", MODE_PRIVATE).getBoolean("finished", false)) recordStats = false;
		}

		isCustomGame = (customId != -10);

		if (isCustomGame) {
			// Custom games always go through the saved-state branch of applyGridState, which uses
			// the editable mask.
			difficulty = -1;
		}

		for (int j = 0; j < 9; j++)
			for (int i = 0; i < 9; i++)
				cells[j][i] = new Cell();
		elapsedTime = 0L;
		history = new HashMap<>();
		historyIndex = 0;
		database = new PuzzleDatabase(this);
		database.openDatabase();
		if (isCustomGame) loadCustomGame(); 
		else loadStandardGame();
		// loadCustomGame may have called finish on a missing puzzle, in which case no grid is set
		// up.
		if (isFinishing()) return;
		applyGridState();
		timeText = SudokuUtils.formatTime(elapsedTime);
		numberPadStates = new int[13];
		for (int i = 0; i < this.numberPadStates.length; i++) {
			// Provisional values; refreshNumberPad below overwrites all thirteen entries.
			numberPadStates[i] = (i == 10 || i == 11 ? 0 : 1);
		}
		preferenceListener = (prefs, key) -> onPreferencesChanged(prefs, key);
		preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
		Cell[][] tempBoard = new Cell[9][9];
		for (int j = 0; j < 9; j++)
			for (int m = 0; m < 9; m++)
				tempBoard[j][m] = new Cell(cells[j][m].getValue(), cells[j][m].editable, cells[j][m].conflict, cells[j][m].hasNotes, cells[j][m].candidates);
		// The loaded grid is step 0, the floor that undo stops at.
		history.put(historyIndex, tempBoard);
		lastTickTime = SystemClock.uptimeMillis();
		// Removing callbacks first leaves only one tick pending on this handler.
		timerHandler.removeCallbacks(timerRunnable);
		timerHandler.postDelayed(timerRunnable, 100L);
		// A resumed standard game keeps the level read from preferences; a new game takes the
		// chosen difficulty.
		difficultyLevel = (difficulty != -1 ? difficulty : difficultyLevel);
		updateConflicts();
		// A loaded grid that is already full runs checkFinished here.
		updateDigitCounts();
		refreshNumberPad();
		if (application.getAdListener().canShowAds()) {
			f_2.a_2 requestBuilder = new f_2.a_2();
			adView.b(requestBuilder.c());
			if (application.isAdAvailable())
				application.showAd(this);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.game_menu, menu);
	}

	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.a();
		preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
		database.close();
		boardView.recycleBitmaps();
		if (exitHandler != null)
			exitHandler.removeCallbacks(exitRunnable);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (paused || finished) return super.onKeyDown(keyCode, event);
		switch (keyCode) {
			case KeyEvent.KEYCODE_0:
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_DEL:
				if (this.inputType == 0) {
					if ((this.selectedCol == -1) || (this.selectedRow == -1)) {
						return true;
					}
					enterDigit(10);
					boardView.invalidate();
				} else {
					// In selection mode these keys choose erase, which Enter then applies through
					// enterDigit(10).
					selectedDigit = 10;
					refreshNumberPad();
				}
				return true;
			case KeyEvent.KEYCODE_1:
				if (inputType == 0) {
					enterDigit(1);
				} else {
					selectedDigit = 1;
					refreshNumberPad();
				}
				return true;
			case KeyEvent.KEYCODE_2:
				if (inputType == 0) {
					enterDigit(2);
				} else {
					selectedDigit = 2;
					refreshNumberPad();
				}
				return true;
			case KeyEvent.KEYCODE_3:
				if (inputType == 0) {
					enterDigit(3);
				} else {
					selectedDigit = 3;
					refreshNumberPad();
				}
				return true;
			case KeyEvent.KEYCODE_4:
				if (inputType == 0) {
					enterDigit(4);
				} else {
					selectedDigit = 4;
					refreshNumberPad();
				}
				return true;
			case KeyEvent.KEYCODE_5:
				if (inputType == 0) {
					enterDigit(5);
				} else {
					selectedDigit = 5;
					refreshNumberPad();
				}
				return true;
			case KeyEvent.KEYCODE_6:
				if (inputType == 0) {
					enterDigit(6);
				} else {
					selectedDigit = 6;
					refreshNumberPad();
				}
				return true;
			case KeyEvent.KEYCODE_7:
				if (inputType == 0) {
					enterDigit(7);
				} else {
					selectedDigit = 7;
					refreshNumberPad();
				}
				return true;
			case KeyEvent.KEYCODE_8:
				if (inputType == 0) {
					enterDigit(8);
				} else {
					selectedDigit = 8;
					refreshNumberPad();
				}
				return true;
			case KeyEvent.KEYCODE_9:
				if (inputType == 0) {
					enterDigit(9);
				} else {
					selectedDigit = 9;
					refreshNumberPad();
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				// places the digit chosen on the number pad
				if (inputType == 1 && selectedDigit > 0 && !finished) {
					enterDigit(selectedDigit);
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_UP:
				// The arrow keys move the selection by one cell through the view, which receives
				// the target column and row.
				boardView.selectCell(selectedCol, selectedRow - 1, true);
				boardView.requestFocus();
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				boardView.selectCell(selectedCol, selectedRow + 1, true);
				boardView.requestFocus();
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				boardView.selectCell(selectedCol - 1, selectedRow, true);
				boardView.requestFocus();
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				boardView.selectCell(selectedCol + 1, selectedRow, true);
				boardView.requestFocus();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onHintConfirmed(DialogInterface dialog, int which) {
		giveHint();
	}

	private static void onHintCancelled(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	private void onResetConfirmed(DialogInterface dialog, int which) {
		resetPuzzle();
	}

	private static void onResetCancelled(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	private static void onClearNotesCancelled(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	private void refreshBoard() {
		boardView.invalidate();
	}

	private void onClearNotesConfirmed(DialogInterface dialog, int which) {
		resetNotes();
	}

	private static void onGenerateNotesCancelled(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	private void onGenerateNotesConfirmed(DialogInterface dialog, int which) {
		fillCandidates();
	}

	/**
	 * The finished flag is stored every time; an unfinished game is also paused and saved, so the
	 * timer stops while the activity is hidden.
	 */
	@Override
	protected void onPause() {
		if (adView != null)
			adView.c();
		super.onPause();
		getSharedPreferences("game", MODE_PRIVATE).edit().putBoolean("finished", finished).apply();
		if (finished) return;
		pauseGame();
		saveGame();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null)
			adView.d();
	}

	/**
	 * Saves again at stop so that the stored grid matches the last state even if later steps are
	 * skipped.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		getSharedPreferences("game", MODE_PRIVATE).edit().putBoolean("finished", finished).apply();
		if (!finished) saveGame();
	}

	/**
	 * Status 2 marks the custom puzzle as solved, where saveGame writes 1 for a game in progress.
	 */
	private void saveFinishedGame() {
		database.updateProgress(customId, 2, buildGridString(), elapsedTime, encodeNotes());
	}

	/**
	 * Opens the board's context menu in place of an options menu; button 20 of the number pad ends
	 * up here.
	 */
	@Override
	public void openOptionsMenu() {
		openContextMenu(boardView);
	}
}
