/*
 * The settings screen, built from R.xml.preferences; PreferenceActivity saves changes itself, and
 * MainMenu and StatisticsActivity read the "theme" and "font" keys back.
 */
package mz.sudoku.classic.mainmenu;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import mz.sudoku.classic.R;

/**
 * The settings, kept in the default preferences; lists store their choice as a string.
 */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
