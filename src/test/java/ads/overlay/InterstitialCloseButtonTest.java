/*
 * Tests InterstitialCloseButton, configured through ClientConfig flags: ps.a1 picks the icon
 * colour, and ps.b1 and ps.c1 affect the fade. reset sets all three back to null after every test,
 * so no flag carries over. make builds each button in a new activity and attaches it to a window.
 */
package ads.overlay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import com.google.android.gms.internal.ads.ps;
import client.ClientConfig;
import drawables.CloseIcons;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InterstitialCloseButtonTest {
    int clicks;

    @After
    public void reset() {
        // Setting null makes the button fall back to its defaults.
        for (ps f : new ps[] {ps.a1, ps.b1, ps.c1}) ClientConfig.flags().set(f, null);
    }

    InterstitialCloseButton make(CloseButtonListener l) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialCloseButton b = new InterstitialCloseButton(a, new CloseButtonLayout(32, 8, 6, 4), l);
        a.setContentView(b); // the fade starts only once attached to a window
        return b;
    }

    @Test
    public void sizedByDensityWithDefaultIconAndClicks() {
        RuntimeEnvironment.setQualifiers("xhdpi");
        InterstitialCloseButton frame = make(() -> clicks++);
        ImageButton b = InterstitialCloseButton.closeButtonOf(frame);
        // xhdpi doubles dp: (32 + 8 + 6) * 2 = 92 wide and (32 + 4) * 2 = 72 high.
        assertEquals(92, b.getLayoutParams().width);
        assertEquals(72, b.getLayoutParams().height);
        // Each padding is the layout's value doubled; the layout sets no top padding, so it is 0.
        assertArrayEquals(new int[] {16, 0, 12, 8}, new int[] {b.getPaddingLeft(), b.getPaddingTop(), b.getPaddingRight(), b.getPaddingBottom()});
        // With no ps.a1 set, the platform's dialog button drawable is used and the button starts
        // fully opaque.
        assertEquals(android.R.drawable.btn_dialog, shadowOf(b.getDrawable()).getCreatedFromResId());
        assertEquals(1f, b.getAlpha(), 0);
        b.performClick();
        frame.performClick();
        // Clicks on both the inner button and the frame reach the listener.
        assertEquals(2, clicks);
        // Clicking with a null listener must not throw.
        make(null).performClick();
    }

    @Test
    public void whiteAndBlackIconsAreCentred() {
        for (String c : new String[] {"white", "black"}) {
            ClientConfig.flags().set(ps.a1, c);
            ImageButton b = InterstitialCloseButton.closeButtonOf(make(null));
            int id = c.equals("white") ? CloseIcons.closeWhite : CloseIcons.closeBlack;
            assertEquals(id, shadowOf(b.getDrawable()).getCreatedFromResId());
            // The coloured icons are centred, not scaled.
            assertEquals(ImageView.ScaleType.CENTER, b.getScaleType());
        }
    }

    static void frames(int ms) { // with a paused Choreographer each vsync needs its own clock step
        // frames(400) makes 25 steps of 16 ms, each giving the paused Choreographer one vsync.
        for (int t = 0; t < ms; t += 16) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }

    @Test
    public void fadesInAndHidingCancelsFade() {
        ShadowChoreographer.setPaused(true); // frames follow the clock instead of running the fade at once
        ClientConfig.flags().set(ps.b1, 300L);
        ImageButton b = InterstitialCloseButton.closeButtonOf(make(null));
        // With ps.b1 set, the button starts transparent.
        assertEquals(0f, b.getAlpha(), 0);
        frames(400);
        // 400 ms is past the 300 set in ps.b1, so the fade has ended.
        assertEquals(1f, b.getAlpha(), 0);

        ClientConfig.flags().set(ps.c1, true);
        InterstitialCloseButton frame = make(null);
        b = InterstitialCloseButton.closeButtonOf(frame);
        frames(100);
        // 100 of the 300 ms have passed, so the fade is still running.
        assertTrue(b.getAlpha() > 0f && b.getAlpha() < 1f);
        frame.setCloseButtonHidden(true);
        assertEquals(View.GONE, b.getVisibility());
        frame.setCloseButtonHidden(false);
        assertEquals(View.VISIBLE, b.getVisibility());
        // Hiding cancelled the fade, and CloseButtonFadeListener put the alpha back to 1.
        assertEquals(1f, b.getAlpha(), 0);
    }

    @Test
    public void overlayFinishesActivityWithCloseState4() {
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        AdOverlayActivity o = new AdOverlayActivity(a);
        // onCreate with a null bundle finishes the host activity and records closeState 4.
        o.onCreate(null);
        assertTrue(a.isFinishing());
        assertEquals(4, o.closeState);
    }
}
