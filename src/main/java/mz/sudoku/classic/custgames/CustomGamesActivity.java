/*
 * Shows the custom puzzles stored in PuzzleDatabase as a list and lets the user add, play, remove
 * or reset them. Tapping a row highlights it in selectedRow and opens a contextual action mode;
 * its menu acts on the puzzle id read from that row's custom_row_id text view. Tapping the row
 * again, or leaving the mode, clears the selection. The database must be open before refreshList
 * runs, and refreshList runs again on resume and after edits. onDestroy closes the cursor and the
 * database and frees the background bitmap.
 */
package mz.sudoku.classic.custgames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.sudoku.PuzzleDatabase;

import sudoku.custom.CustomGameAdapter;

import mz.sudoku.classic.R;
import mz.sudoku.classic.maingame.MainGameActivity;

public class CustomGamesActivity extends Activity implements View.OnClickListener {

	private Context context;
	private PuzzleDatabase db;
	private ListView list;
	private Bitmap background;
	private Cursor cursor;
	/**
	 * The highlighted row view, or null. The action-mode handlers read the puzzle id from it.
	 */
	private View selectedRow = null;

	/**
	 * Non-null only while the contextual mode is open. onDestroyActionMode resets it, so the null
	 * check keeps a second mode from starting.
	 */
	private ActionMode mActionMode = null;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {

			// The old highlight is cleared first, so at most one row is marked at a time.
			if (selectedRow != null) {
				selectedRow.setBackgroundColor(Color.TRANSPARENT);
			}
			if (selectedRow != view) {
				selectedRow = view;
				// A partly transparent highlight colour.
				selectedRow.setBackgroundColor(0x6622DD66);
				if (mActionMode == null) {
					// Start the CAB using the ActionMode.Callback defined below
					mActionMode = startActionMode(actionModeCallback);
				}
			} else {
				// A second tap on the same row deselects it. Finishing the mode triggers
				// onDestroyActionMode, which also resets mActionMode.
				selectedRow = null;
				if (mActionMode != null) {
					mActionMode.finish();
				}
			}
		}

	};

	// help methods
	private void markHelpShown(DialogInterface dialog, int id) {
		// Only the OK button records the flag, so a dialog dismissed any other way appears again
		// on the next onCreate.
		getSharedPreferences("help", MODE_PRIVATE).edit().putBoolean("customGamesShown", true).apply();
	}

	private void showHelpDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.custom_games_help_title)
				.setMessage(R.string.custom_games_help_message)
				.setPositiveButton("OK", this::markHelpShown)
				.show();
	}

	/* List methods */
	private void refreshList() {

		CustomGameAdapter collection; 
		// The old cursor is kept so it is closed only after the new adapter is installed, which
		// stops the list from reading a closed cursor.
		Cursor old = cursor;

		// Each call queries again and replaces the adapter, so row views from before the call are
		// discarded, and the cursor they read is closed.
		cursor = db.getAllCustomPuzzles();
		collection = new CustomGameAdapter(context, R.layout.custom_row, cursor, 
				new String[] {},
				new int[] {}, 0);
		list.setAdapter(collection);
		if (old != null) old.close();
		list.invalidate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.custom_games_add_button :
				Intent intent = new Intent(this, NewCustomGameActivity.class);
				intent.putExtra("mz.sudoku.isListOpen", true);
				// tempDiagram is overwritten with an empty string before the new screen starts.
				SharedPreferences prefs = getSharedPreferences("temp",MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("tempDiagram", "");
				editor.apply();
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// requestFeature must run before setContentView, or Android throws. The overlay lets the
		// contextual action bar draw over the content instead of pushing it down.
		getWindow().requestFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
		setContentView(R.layout.custom_games);
		// Theme 3 (above 2) uses white text and dividers, and themes 0 to 2 use black. Throws if
		// the stored value is not an integer string.
		int theme = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences (this).getString("theme", "2"));
		loadBackground(theme);
		// Opened here, before refreshList queries it; onDestroy closes it.
		db = new PuzzleDatabase(this);
		db.openDatabase();

		list = findViewById(R.id.custom_list);
		// The gradient runs from the theme colour at both ends to transparent in the middle and is
		// drawn one pixel high.
		GradientDrawable separator = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, 
				new int[] {(theme > 2) ? Color.WHITE : Color.BLACK, Color.TRANSPARENT, (theme > 2) ? Color.WHITE : Color.BLACK});
		list.setDivider(separator);
		list.setDividerHeight(1);

		refreshList();
		list.setOnItemClickListener(itemClickListener);

		Button custom_add_button = findViewById(R.id.custom_games_add_button);
		custom_add_button.setOnClickListener(this);

		LinearLayout lin = findViewById (R.id.custom_games_layout);
		TextView custom_games_label = findViewById(R.id.custom_games_label);
		custom_games_label.setTextColor(getResources().getColor((theme > 2) ? R.color.white : R.color.black));
		BitmapDrawable background_drawable = new BitmapDrawable(this.getResources(), background);
		lin.setBackgroundDrawable(background_drawable);
		custom_add_button.setTextColor(getResources().getColor((theme > 2) ? R.color.white : R.color.black));
		if(!getSharedPreferences("help", MODE_PRIVATE).getBoolean("customGamesShown", false)) {
			showHelpDialog();
		}
	}

	@Override
	protected void onDestroy () {
		super.onDestroy();
		// The cursor is not null here because onCreate already ran refreshList.
		cursor.close();
		db.close();
		recycleBackground();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from another screen drops any selection, since refreshList then replaces the
		// row views.
		if (mActionMode != null)
			mActionMode.finish();
		refreshList();
	}

	public void loadBackground(int theme) {
		// A theme outside 0 to 3 leaves background null, and onCreate then wraps a null bitmap.
		if (theme == 0)
			background = BitmapFactory.decodeResource(getResources(), R.drawable.background_old_paper);
		else if (theme == 1)
			background = BitmapFactory.decodeResource(getResources(), R.drawable.background_paper);
		else if (theme == 2)
			background = BitmapFactory.decodeResource(getResources(), R.drawable.background_beton);
		else if (theme == 3)
			background = BitmapFactory.decodeResource(getResources(), R.drawable.kred_bg);
	}

	public void recycleBackground() {
		// The null check covers the case where no theme matched.
		if (background != null)
			background.recycle();
	}

	private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

		private void cancelRemoveDialog (DialogInterface dialog, int id) {
			dialog.cancel();
		}

		private void cancelResetDialog (DialogInterface dialog, int id) {
			dialog.cancel();
		}

		private void removeGame(DialogInterface dialog, int id) {
			// The id comes from the selected row's text, so parseInt throws unless that text is an
			// integer string.
			int gameId = Integer.parseInt(((TextView) selectedRow.findViewById(R.id.custom_row_id)).getText().toString());
			db.deleteCustomPuzzle(gameId);
			// If the saved unfinished game is this custom puzzle, it is marked finished and
			// non-custom, so the saved state no longer names a deleted id. -10 is the fallback
			// when customId is absent.
			if (!getSharedPreferences("game", MODE_PRIVATE).getBoolean("finished", true))
				if ((getSharedPreferences("game", MODE_PRIVATE).getBoolean("isCustom", false) &&
						(getSharedPreferences("game", MODE_PRIVATE).getInt("customId", -10) == gameId))) {
					SharedPreferences.Editor editor = getSharedPreferences("game", MODE_PRIVATE).edit();
					editor.putBoolean("finished", true);
					editor.putBoolean("isCustom", false);
					editor.apply();
				}
			// Cleared before refreshList discards the row views and before finish(), so
			// onDestroyActionMode does not touch a discarded view.
			selectedRow = null;
			invalidateOptionsMenu();
			refreshList();
			mActionMode.finish();
		}

		private void resetGame(DialogInterface dialog, int id) {
			int gameId = Integer.parseInt(((TextView) selectedRow.findViewById(R.id.custom_row_id)).getText().toString());
			// Unlike removeGame, this leaves the selection and the action mode in place.
			db.resetCustomPuzzle(gameId);
			refreshList();
		}

		// Called when the action mode is created; startActionMode() was called
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Inflate a menu resource providing context menu items
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.custom_games_menu, menu);
			return true;
		}

		// Called each time the action mode is shown. Always called after onCreateActionMode, but
		// may be called multiple times if the mode is invalidated.
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false; // Return false if nothing is done
		}

		// Called when the user selects a contextual menu item
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case R.id.custom_games_menu_play:
				Intent intent = new Intent(CustomGamesActivity.this, MainGameActivity.class);		
				intent.putExtra("mz.sudoku.customId", Integer.parseInt(((TextView) selectedRow.findViewById(R.id.custom_row_id)).getText().toString()));
				// Sets firstTime in the game preferences before the game screen starts. The mode
				// stays open until onResume finishes it on return.
				getSharedPreferences("game", MODE_PRIVATE).edit().putBoolean("firstTime", true).apply();
				startActivity(intent);
				return true;
			case R.id.custom_games_menu_remove:
				AlertDialog.Builder builder = new AlertDialog.Builder(CustomGamesActivity.this);
				builder.setMessage(R.string.dialog_remove_custom_game)
						.setTitle(R.string.remove_custom_game)
						.setCancelable(false)
						.setPositiveButton(R.string.positive, (dialog, id) ->
                                removeGame(dialog, id))
						.setNegativeButton(R.string.negative, (dialog, id) -> {
                            cancelRemoveDialog(dialog, id);
                        });
				// Create the AlertDialog object and return it
				AlertDialog alert = builder.create();
				alert.show();				
				return true;
			case R.id.custom_games_menu_reset:
				AlertDialog.Builder builder1 = new AlertDialog.Builder(CustomGamesActivity.this);
				builder1.setMessage(R.string.dialog_reset_custom_game)
						.setTitle(R.string.reset_custom_game)
						.setCancelable(false)
						.setPositiveButton(R.string.positive, (dialog, id) ->
                                resetGame(dialog, id))
						.setNegativeButton(R.string.negative, (dialog, id) -> {
                            cancelResetDialog(dialog, id);
                        });
				// Create the AlertDialog object and return it
				AlertDialog alert1 = builder1.create();
				alert1.show();
				return true;
			default:
				return false;
			}
		}

		// Called when the user exits the action mode
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Runs on every exit path: a deselecting tap, removeGame, onResume or the system
			// closing the mode.
			mActionMode = null;
			if (selectedRow != null) {
				selectedRow.setBackgroundColor(Color.TRANSPARENT);
				selectedRow = null;
			}
		}
	};
}
