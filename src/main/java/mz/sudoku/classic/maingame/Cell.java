/*
 * Keeps a digit and notes apart: a non-zero digit clears hasNotes and a note zeroes the digit.
 * Every change clears error, so the result of an earlier check does not stay on an edited cell.
 * hasNotes is recomputed from candidates only by toggleNote and setCandidates.
 */
package mz.sudoku.classic.maingame;

import java.util.Arrays;

/**
 * One cell of the game board: a digit (0 for none), or notes when hasNotes is set. The board draws
 * the notes of a cell with hasNotes and the digit otherwise.
 */
public class Cell {
	private int value;

	/**
	 * false marks a given or a hinted digit, which the player cannot change
	 */
	public boolean editable = true;

	/**
	 * the digit clashes with another in its row, column or box
	 */
	public boolean conflict;

	/**
	 * the digit differs from the solution, as found by the last check
	 */
	public boolean error;

	/**
	 * setValue clears this flag but leaves candidates set, so a later toggleNote shows the earlier
	 * notes again along with the new one.
	 */
	public boolean hasNotes;

	/**
	 * candidates[x] == true: x + 1 is noted in the cell
	 */
	public boolean[] candidates = new boolean[9];

	public Cell() {
	}

	/**
	 * Copies the candidates, so a snapshot does not change with the cell it was taken from.
	 */
	public Cell(int value, boolean editable, boolean conflict, boolean hasNotes, boolean[] candidates) {
		this.value = value;
		this.editable = editable;
		this.conflict = conflict;
		this.hasNotes = hasNotes;
		this.candidates = candidates.clone();
	}

	public int getValue() {
		return value;
	}

	/**
	 * A digit hides the cell's notes.
	 */
	public void setValue(int digit, boolean editable) {
		value = digit;
		this.editable = editable;
		error = false;
		// setValue(0, ...) leaves hasNotes as it was.
		if (digit != 0) hasNotes = false;
	}

	/**
	 * Empties the cell of its digit and its notes.
	 */
	public void clearValue() {
		value = 0;
		error = false;
		clearNotes();
	}

	public boolean isEmpty() {
		return value == 0;
	}

	/**
	 * A note replaces the cell's digit.
	 */
	public void toggleNote(int digit) {
		value = 0;
		error = false;
		// digit must be 1 to 9: toggleNote(5) flips candidates[4], and 0 or 10 throws
		// ArrayIndexOutOfBoundsException.
		candidates[digit - 1] = !candidates[digit - 1];
		updateHasNotes();
	}

	public void setCandidates(boolean[] candidates) {
		// The clone gives the cell its own array, so later changes to the caller's array do not
		// reach it.
		this.candidates = candidates.clone();
		updateHasNotes();
	}

	public void clearNotes() {
		Arrays.fill(candidates, false);
		hasNotes = false;
	}

	/**
	 * True when at least one candidate is set; all false gives false.
	 */
	private void updateHasNotes() {
		hasNotes = false;
		for (boolean candidate : candidates)
			hasNotes |= candidate;
	}
}
