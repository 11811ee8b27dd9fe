package mz.sudoku.classic.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import mz.sudoku.classic.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void startInstallsTheDatabaseAndDrawsTheMenu() {
        MainMenu menu = AppDriver.startMenu().get();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(menu.getDatabasePath("db1").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(300, (int) android.database.DatabaseUtils.longForQuery(db, "select count(*) from puzzle", null));
        assertEquals(0, (int) android.database.DatabaseUtils.longForQuery(db, "select count(*) from custom", null));
        db.close();
        View view = menu.getWindow().getDecorView();
        assertTrue(view.getWidth() > 0);
        AppDriver.draw(view);
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
