/*
 * loadStats turns the "stats" preferences into the strings StatisticsView draws. The options menu
 * opens either an export dialog holding StatsSerializer's code or an import dialog whose text
 * StatsDeserializer writes back. A successful import rebuilds the strings and redraws the view.
 */
package mz.sudoku.classic.statistics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.statistics.StatisticsView;
import app.statistics.StatsDeserializer;
import app.statistics.StatsSerializer;
import app.sudoku.SudokuUtils;
import mz.sudoku.classic.R;
import mz.sudoku.classic.SudokuApplication;

/**
 * Shows the statistics that MainGameActivity.saveStats keeps, and exports and imports them as a
 * code.
 */
public class StatisticsActivity extends Activity {

	/**
	 * The key suffixes of the levels, in the order of the difficulties list.
	 */
	private static final String[] LEVEL_KEYS = {"ve", "e", "m", "h", "vh", "ex"};

	public SudokuApplication app;
	/**
	 * Read once in onCreate; a change made while this screen is open takes effect only when it is
	 * created again.
	 */
	public int theme;
	public String timeSpent;
	public String gamesSolved;
	/**
	 * Five lines a level: its name, solved count, best, total and average time.
	 */
	public List<String> levelStats = new ArrayList<>();
	private StatisticsView statisticsView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (SudokuApplication) getApplication();
		theme = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("theme", "2"));
		// Runs before the view exists, so the strings are ready when it first draws.
		loadStats();
		statisticsView = new StatisticsView(this, Locale.getDefault().getLanguage().equals("ru"));
		setContentView(statisticsView);
	}

	private SharedPreferences stats() {
		return getSharedPreferences("stats", MODE_PRIVATE);
	}

	private void loadStats() {
		SharedPreferences stats = stats();
		timeSpent = getString(R.string.time_spent, SudokuUtils.formatTime(stats.getLong("timeoverall", 0L)));
		gamesSolved = getString(R.string.games_solved, stats.getInt("countoverall", 0));
		String[] levels = getResources().getStringArray(R.array.difficulties);
		// Clearing lets a reload after an import replace the lines; six levels of five lines give
		// 30 entries.
		levelStats.clear();
		// levels must have at least six entries, in LEVEL_KEYS order; fewer throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < LEVEL_KEYS.length; i++) {
			int count = stats.getInt("count" + LEVEL_KEYS[i], 0);
			long total = stats.getLong("time" + LEVEL_KEYS[i], 0L);
			levelStats.add(levels[i]);
			levelStats.add(getString(R.string.solved, count));
			levelStats.add(getString(R.string.best, SudokuUtils.formatTime(stats.getLong("best" + LEVEL_KEYS[i], 0L))));
			levelStats.add(getString(R.string.total_time, SudokuUtils.formatTime(total)));
			// Integer division, guarded against zero games: a total of 100000 over 2 games gives
			// 50000.
			levelStats.add(getString(R.string.average, SudokuUtils.formatTime(count == 0 ? 0L : total / count)));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.statistics_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.statistics_menu_export:
				showExportDialog();
				return true;
			case R.id.statistics_menu_import:
				showImportDialog();
				return true;
		}
		// Any other item goes to the default handling.
		return super.onOptionsItemSelected(item);
	}

	private void showExportDialog() {
		EditText code = new EditText(this);
		code.setText(new StatsSerializer(stats()).serialize());
		// Selecting the whole code makes it ready to copy.
		code.selectAll();
		new AlertDialog.Builder(this)
				.setTitle(R.string.stats_code_title)
				.setView(code)
				.setPositiveButton("OK", null)
				.show();
	}

	private void showImportDialog() {
		EditText code = new EditText(this);
		// The entered code is trimmed, so spaces or line breaks pasted around it do not spoil it.
		new AlertDialog.Builder(this)
				.setTitle(R.string.import_stats)
				.setView(code)
				.setPositiveButton("OK", (dialog, which) -> importStats(code.getText().toString().trim()))
				.setNegativeButton("Cancel", null)
				.show();
	}

	/**
	 * A code that fails its checksum or its form is refused and changes nothing.
	 */
	private void importStats(String code) {
		try {
			new StatsDeserializer(stats(), code).restore();
		} catch (Exception e) {
			// Any exception from restore shows this toast and returns before the reload.
			Toast.makeText(this, R.string.stats_code_invalid, Toast.LENGTH_SHORT).show();
			return;
		}
		// The strings are rebuilt first, then the view is invalidated so that it redraws with
		// them.
		loadStats();
		statisticsView.invalidate();
	}

	@Override
	protected void onDestroy() {
		// The background is recycled before super.onDestroy.
		statisticsView.recycleBackground();
		super.onDestroy();
	}
}
