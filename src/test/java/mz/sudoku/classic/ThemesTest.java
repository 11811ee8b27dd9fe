/*
 * Opens every screen reachable from the menu six times, each time after writing a theme and a font
 * to the default preferences. Every window is drawn through AppDriver. A pixel near the menu's
 * bottom-left corner is collected to show that the themes look different.
 */
package mz.sudoku.classic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

import mz.sudoku.classic.custgames.CustomGamesActivity;
import mz.sudoku.classic.custgames.NewCustomGameActivity;
import mz.sudoku.classic.gamesolver.SolverActivity;
import mz.sudoku.classic.maingame.MainGameActivity;
import mz.sudoku.classic.mainmenu.MainMenu;
import mz.sudoku.classic.statistics.StatisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesTest {

    /** Every screen draws under each theme and digit font, and the four themes look apart. */
    @Test
    public void everyScreenDrawsUnderEveryThemeAndFont() {
        Set<Integer> backgrounds = new HashSet<>();
        for (int font = 0; font < 6; font++) {
            // Fonts 0 to 5 give themes 0, 1, 2, 3, 0, 1, so every theme is drawn at least once.
            int theme = font % 4;
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("theme", String.valueOf(theme)).putString("font", String.valueOf(font)).commit();
            ((SudokuApplication) RuntimeEnvironment.getApplication()).loadFonts(font);
            MainMenu menu = AppDriver.startMenu().get();
            Bitmap picture = draw(menu);
            // Five pixels in from the left and bottom edges, where the menu background shows.
            backgrounds.add(picture.getPixel(5, picture.getHeight() - 5));
            menu.startNewGame();
            // The chosen item equals the font, so the six passes start games at difficulty indexes
            // 0 to 5.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(font);
            Activity game = AppDriver.next(menu, MainGameActivity.class).get();
            // The game must pick up the theme written to the preferences.
            assertEquals(theme, ((MainGameActivity) game).theme);
            draw(game);
            // next reads the intent the menu started last, so each start must be followed by its
            // next before the menu starts another screen.
            menu.openSolver();
            draw(AppDriver.next(menu, SolverActivity.class).get());
            menu.openStatistics();
            draw(AppDriver.next(menu, StatisticsActivity.class).get());
            menu.openCustomGame();
            CustomGamesActivity list = AppDriver.next(menu, CustomGamesActivity.class).get();
            draw(list);
            list.findViewById(R.id.custom_games_add_button).performClick();
            draw(AppDriver.next(list, NewCustomGameActivity.class).get());
        }
        // Four distinct background colours: one for each theme.
        assertEquals(4, backgrounds.size());
    }

    private static Bitmap draw(Activity activity) {
        return AppDriver.draw(activity.getWindow().getDecorView());
    }
}
