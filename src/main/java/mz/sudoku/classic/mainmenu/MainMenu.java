/*
 * Launcher activity. onCreate sets up the puzzle database and the ads once. Each onResume rereads
 * the theme, the font and the saved-game flag, then replaces the menu view. The public start and
 * open methods, which the menu calls, launch the other screens.
 */
package mz.sudoku.classic.mainmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.Locale;

import app.sudoku.PuzzleDatabase;
import mz.sudoku.classic.R;
import mz.sudoku.classic.SudokuApplication;
import mz.sudoku.classic.custgames.CustomGamesActivity;
import mz.sudoku.classic.gamesolver.SolverActivity;
import mz.sudoku.classic.maingame.MainGameActivity;
import mz.sudoku.classic.statistics.StatisticsActivity;
import sudoku.menu.MainMenuView;

import t2.c_2;

/**
 * The launcher: installs the puzzle database, starts the ads and opens each screen from the menu
 * that MainMenuView draws.
 */
public class MainMenu extends Activity {

	public SudokuApplication app;
	/**
	 * Matches the "2" used when the theme preference is missing.
	 */
	public int theme = 2;
	/**
	 * An unfinished game is stored. A missing flag counts as finished.
	 */
	public boolean savedGameAvailable;
	private MainMenuView menuView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (SudokuApplication) getApplication();

		// Each launch prepares, opens and closes the database and makes sure the custom table
		// exists; no connection stays open here.
		PuzzleDatabase database = new PuzzleDatabase(this);
		database.prepareDatabase();
		database.openDatabase();
		database.createCustomTable();
		database.close();

		// The listener is installed first because canShowAds is read back from it through the
		// application.
		app.setAdListener(new c_2());
		if (app.getAdListener().canShowAds())
			app.loadFirstAd();
	}

	/**
	 * Builds the menu anew, so it shows the current theme and whether a game can be resumed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// List preferences store strings; a value that is not a number makes parseInt throw
		// NumberFormatException.
		theme = Integer.parseInt(preferences.getString("theme", "2"));
		app.loadFonts(Integer.parseInt(preferences.getString("font", "0")));
		savedGameAvailable = !getSharedPreferences("game", MODE_PRIVATE).getBoolean("finished", true);
		// A new view is built on every resume, so the old one's bitmaps are recycled before it is
		// dropped.
		if (menuView != null)
			menuView.recycleBitmaps();
		// true only when the device language is Russian.
		menuView = new MainMenuView(this, Locale.getDefault().getLanguage().equals("ru"));
		setContentView(menuView);
	}

	public void resumeGame() {
		startActivity(new Intent(this, MainGameActivity.class));
	}

	public void startNewGame() {
		new AlertDialog.Builder(this)
		.setTitle(R.string.settings_difficulty_title)
		.setItems(R.array.difficulties, (dialog, which) -> {
			// which is the index of the chosen item in R.array.difficulties; firstTime is written
			// before the game starts.
			getSharedPreferences("game", MODE_PRIVATE).edit().putBoolean("firstTime", true).apply();
			startActivity(new Intent(this, MainGameActivity.class).putExtra("mz.sudoku.difficulty", which));
		}).show();
	}

	public void openCustomGame() {
		startActivity(new Intent(this, CustomGamesActivity.class));
	}

	public void openSolver() {
		getSharedPreferences("temp", MODE_PRIVATE).edit().putString("tempDiagram", "").apply();
		startActivity(new Intent(this, SolverActivity.class));
	}

	public void openStatistics() {
		startActivity(new Intent(this, StatisticsActivity.class));
	}

	public void openSettings() {
		startActivity(new Intent(this, PreferencesActivity.class));
	}
}
