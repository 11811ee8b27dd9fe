/*
 * Holds the host activity and a closeState that subclasses set; the overlay test expects 4 after
 * onCreate finishes the activity.
 */
package ads.overlay;

import android.app.Activity;
import android.os.Bundle;

/**
 * The part of an ad overlay that runs inside its activity.
 */
public abstract class AdOverlay {
    protected final Activity activity;
    protected int closeState;

    public AdOverlay(Activity activity) {
        this.activity = activity;
    }

    public abstract void onCreate(Bundle bundle);
}
