/*
 * Handles only cancellation, and reaches the inner ImageButton through
 * InterstitialCloseButton.closeButtonOf; a fade that runs to its end already leaves the button at
 * full opacity.
 */
package ads.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * A fade cut short, as hiding the button does, would leave the button part transparent when it is
 * shown again; this puts it back to full opacity.
 */
final class CloseButtonFadeListener extends AnimatorListenerAdapter {
    private final InterstitialCloseButton button;

    CloseButtonFadeListener(InterstitialCloseButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        InterstitialCloseButton.closeButtonOf(button).setAlpha(1.0f);
    }
}
