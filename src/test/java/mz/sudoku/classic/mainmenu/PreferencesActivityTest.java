/*
 * Robolectric tests that open the settings screen from the main menu and check two things: each
 * preference's default value, and that changing theme, font or input type reaches the board of a
 * running game or the next new game. The `settings` and `newGame` helpers go through `AppDriver`
 * to the activity the menu starts. `tapCell` turns a cell index into board coordinates. `width`
 * tells typefaces apart by how wide they draw. `field` reads the board's private paint and bitmap.
 * After a preference changes, the main looper is idled before the game is checked.
 */
package mz.sudoku.classic.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;

import mz.sudoku.classic.AppDriver;
import mz.sudoku.classic.R;
import mz.sudoku.classic.maingame.MainGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * NATIVE graphics make `Bitmap.sameAs` compare real pixels and `Paint.measureText` return real
 * widths, which the theme and font checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreferencesActivityTest {

    @Test
    public void listsEverySettingWithTheDefaultsTheGameReads() {
        PreferencesActivity p = settings(AppDriver.startMenu().get());
        String[][] lists = {{"theme", "2", "4"}, {"input_type", "0", "2"}, {"font", "0", "6"}};
        for (String[] l : lists) {
            ListPreference list = (ListPreference) p.findPreference(l[0]);
            assertEquals(l[1], list.getValue());
            assertEquals(Integer.parseInt(l[2]), list.getEntries().length);
            for (int i = 0; i < list.getEntryValues().length; i++) assertEquals(String.valueOf(i), list.getEntryValues()[i]);
        }
        String[] switches = {"errors", "same", "count", "autoUpdate", "timer", "lines", "screenOn", "highlightNotes"};
        // Every switch starts checked except "lines"; the key is the failure message, so a wrong
        // default names itself.
        for (String key : switches) assertEquals(key, !key.equals("lines"), ((CheckBoxPreference) p.findPreference(key)).isChecked());
        // The screen must hold exactly these 3 lists and 8 switches, 11 in all, so adding or
        // dropping a preference fails here.
        assertEquals(lists.length + switches.length, p.getPreferenceScreen().getPreferenceCount());
    }

    @Test
    public void openGameTakesUpThemeAndFont() throws Exception {
        MainMenu menu = AppDriver.startMenu().get();
        MainGameActivity game = newGame(menu);
        Typeface before = game.application.getSelectedFont();
        PreferencesActivity p = settings(menu);
        ((ListPreference) p.findPreference("theme")).setValue("3");
        ((ListPreference) p.findPreference("font")).setValue("4");
        // Runs the main-thread work left queued, so the open game is checked only after anything
        // the two `setValue` calls posted has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, game.theme);
        // `sameAs` needs the same size, config and pixels, so theme "3" must load exactly
        // `R.drawable.kred_bg` as the board background.
        assertTrue(((Bitmap) field(game.boardView, "backgroundBitmap")).sameAs(BitmapFactory.decodeResource(game.getResources(), R.drawable.kred_bg)));
        Typeface font = game.application.getSelectedFont();
        // Identity check: the digit paint must hold the very `Typeface` object the application
        // reports, not just an equal-looking one.
        assertSame(font, ((Paint) field(game.boardView, "digitPaint")).getTypeface());
        // Typefaces built from an asset are new objects each time, so font "4" is matched to
        // tusj.ttf by the width of ten digits at size 100, within 0.01.
        assertEquals(width(Typeface.createFromAsset(game.getAssets(), "tusj.ttf")), width(font), 0.01f);
        // Guards against a pass where the old and new fonts happen to measure alike.
        assertNotEquals(width(before), width(font), 0.01f);
        AppDriver.draw(game.boardView);
    }

    @Test
    public void fontChosenFromTheMenuDrawsTheNextNewGame() throws Exception {
        // The controller is kept so the menu can be paused while settings are open and resumed
        // afterwards, as happens when the user comes back from settings.
        ActivityController<MainMenu> menu = AppDriver.startMenu();
        ((ListPreference) settings(menu.pause().get()).findPreference("font")).setValue("4");
        MainGameActivity game = newGame(menu.resume().get());
        Typeface font = ((Paint) field(game.boardView, "digitPaint")).getTypeface();
        assertEquals(width(Typeface.createFromAsset(game.getAssets(), "tusj.ttf")), width(font), 0.01f);
    }

    @Test
    public void inputTypeOneEntersThePickedDigitOnTap() {
        MainMenu menu = AppDriver.startMenu().get();
        MainGameActivity game = newGame(menu);
        // Cells are indexed `y * 9 + x` and stored as `cells[x][y]`, with 0 meaning empty; `b` is
        // the next empty cell after `a` in row-major order.
        int a = emptyCell(game, 0);
        int b = emptyCell(game, a + 1);
        game.onNumberPadPressed(4);
        tapCell(game, a);
        assertEquals(a % 9, game.selectedCol);
        assertEquals(a / 9, game.selectedRow);
        assertEquals(0, game.cells[a % 9][a / 9].getValue());
        ((ListPreference) settings(menu).findPreference("input_type")).setValue("1");
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.draw(game.boardView);
        // Under input type "1", a pad press alone does not fill the selected cell `a`; tapping `b`
        // enters the picked pad index 4 as the digit 5.
        game.onNumberPadPressed(4);
        assertEquals(0, game.cells[a % 9][a / 9].getValue());
        tapCell(game, b);
        assertEquals(5, game.cells[b % 9][b / 9].getValue());
    }

    private static PreferencesActivity settings(MainMenu menu) {
        menu.openSettings();
        return AppDriver.next(menu, PreferencesActivity.class).get();
    }

    private static MainGameActivity newGame(MainMenu menu) {
        menu.startNewGame();
        // Level items follow the order the statistics test shows, so item 2 is Medium.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        MainGameActivity game = AppDriver.next(menu, MainGameActivity.class).get();
        AppDriver.draw(game.boardView);
        return game;
    }

    private static int emptyCell(MainGameActivity game, int from) {
        while (game.cells[from % 9][from / 9].getValue() != 0) from++;
        return from;
    }

    /** Taps the middle of grid cell i (position y * 9 + x) where the board draws it. */
    private static void tapCell(MainGameActivity game, int i) {
        View v = game.boardView;
        // Mirrors the board's layout: cells are width/9.2 wide and 65% of the height/9.2 tall, the
        // grid is centred across, and the top offset is twice the vertical centring gap. For a
        // 920x1000 view, w=100, h=70 and top=20, so cell 10 is tapped at (160, 125).
        int w = (int) (v.getWidth() / 9.2);
        int h = (int) (v.getHeight() * 0.65 / 9.2);
        int top = ((int) ((v.getHeight() * 0.65 - h * 9) / 2)) * 2;
        AppDriver.tap(v, (v.getWidth() - w * 9) / 2 + (i % 9) * w + w / 2f, top + (i / 9) * h + h / 2f);
    }

    private static float width(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(100);
        // Ten digits at text size 100 give a width that serves as a fingerprint for comparing
        // fonts.
        return paint.measureText("1234567890");
    }

    private static Object field(Object owner, String name) throws Exception {
        // `getDeclaredField` searches only the runtime class itself, so a field declared in a
        // superclass throws `NoSuchFieldException`.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
