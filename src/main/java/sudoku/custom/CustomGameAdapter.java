/*
 * Fills the rows of a list of custom games from a database cursor: newView inflates an empty row
 * and bindView copies fixed cursor columns into its views. The text color is chosen once in the
 * constructor from the stored theme preference and applied to every bound row.
 */
package sudoku.custom;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.sudoku.SudokuUtils;

import mz.sudoku.classic.R;

public class CustomGameAdapter extends CursorAdapter {
	private int textColor;
	private LayoutInflater inflater;
	

	public CustomGameAdapter(Context context, int mainLayout, Cursor c,
			String[] from, int[] to, int flag) {
		// The false argument turns off automatic requery of the cursor.
		super(context, c, false);
		
		String theme = PreferenceManager.getDefaultSharedPreferences(context).getString("theme", "2");
		// Themes above 2 get white text, lower ones black; with no stored value the default "2"
		// gives black.
		textColor = Integer.parseInt(theme) > 2 ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.black);
		
		inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView game_name_text_view = view.findViewById(R.id.custom_row_name_textview);
		ImageView ok_icon_image_view = view.findViewById(R.id.custom_row_ok_icon);
		TextView game_time_text_view = view.findViewById(R.id.custom_row_time_textview);
		TextView game_id_text_view = view.findViewById(R.id.custom_row_id);
		
		// Columns are read by position: 1 is the name, 4 a status whose value 2 shows the check
		// icon, 6 a time formatted by formatTime, and 0 the id. INVISIBLE keeps the icon's space,
		// so rows stay aligned.
		game_name_text_view.setText(cursor.getString(1));
		ok_icon_image_view.setVisibility(cursor.getInt(4) == 2 ? View.VISIBLE : View.INVISIBLE);
		game_time_text_view.setText(SudokuUtils.formatTime(cursor.getLong(6)));
		game_id_text_view.setText(String.valueOf(cursor.getInt(0)));
		game_name_text_view.setTextColor(textColor);
		game_time_text_view.setTextColor(textColor);
		game_id_text_view.setTextColor(textColor);
		
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// attachToRoot is false because the list attaches the returned row itself.
		return inflater.inflate(R.layout.custom_row, parent, false);
	}

}
