/*
 * Static helpers that convert a 9×9 grid to and from an 81-character digit string, build a
 * non-cancelable yes/no dialog, and format milliseconds as a clock string.
 */
package app.sudoku;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SudokuUtils {

	public static String gridToString(int[][] grid) {
		StringBuilder sb = new StringBuilder();
		// Writes the grid row by row, so a 9×9 grid of single digits gives the 81 characters that
		// parseGrid reads back.
		for (int[] row : grid) {
			for (int number : row) {
				sb.append(number);
			}
		}
		return sb.toString();
	}
	
	public static AlertDialog createDialog(Context context, int dialogMessage, int dialogTitle, int yesTitle, int noTitle, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(dialogMessage)
               .setTitle(dialogTitle)
               .setCancelable(false)
               .setPositiveButton(yesTitle, yesListener)
               .setNegativeButton(noTitle, noListener);
        return builder.create();
	}

	/**
	 * PRE: s is a string of length 81 representing a Sudoku grid
	 * POST: returns the String s as a two-dimensional Sudoku grid.
	 */
	public static int[][] parseGrid(String s) {
		if (s.length() != 81) {
			throw new IllegalArgumentException(s + "has length " + s.length()
					+ " instead of 81");
		}
		int[][] grid = new int[9][9];
		int m = 0;
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				// Subtracting '0' turns '7' into 7. Characters that are not digits give values
				// outside 0–9 without any error.
				grid[i][j] = s.charAt(m++) - '0'; // character arithmetic
			}
		}
		return grid;
	}
	
	public static String formatTime(long millis) {
		// Fractional seconds are dropped. For example, 3,725,000 ms gives 3725 s, which is 1 h, 2
		// min and 5 s, shown as "1:02:05". 65,000 ms has no hours part and gives "1:05".
		int seconds = (int) (millis / 1000);
		int hours = seconds / 3600;
		int minutes = (seconds - hours * 3600) / 60;
		StringBuilder time = new StringBuilder();
		if (hours > 0) {
			time.append(hours).append(minutes < 10 ? ":0" : ":");
		}
		time.append(minutes).append(seconds % 60 < 10 ? ":0" : ":").append(seconds % 60);
		return time.toString(); 
	}
}
