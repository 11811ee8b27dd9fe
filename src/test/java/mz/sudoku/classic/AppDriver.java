/*
 * Static helpers for the UI tests. startMenu runs MainMenu through setup, and next checks and
 * starts the screen another screen started last. draw renders a view into a bitmap, and tap sends
 * a down and an up at one point.
 */
package mz.sudoku.classic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import mz.sudoku.classic.mainmenu.MainMenu;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as a user does: starts it at its launcher, follows the intents its screens start,
 * draws views as a frame would (the views lay themselves out when drawn) and taps them.
 */
public final class AppDriver {

    private AppDriver() {
    }

    public static ActivityController<MainMenu> startMenu() {
        return Robolectric.buildActivity(MainMenu.class).setup();
    }

    /** Starts the screen that the given one started last, with the intent it was started with. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Taking the intent consumes it, so each started screen can be followed once; with none
        // started, the next line throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    public static Bitmap draw(View view) {
        // The view must already have a size: createBitmap throws on a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp and carry no modifier state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once it has been dispatched.
        event.recycle();
    }
}
