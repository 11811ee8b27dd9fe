/*
 * Overlay that never opens. onCreate logs that no valid overlay data was given, sets closeState to
 * 4 and finishes the host activity.
 */
package ads.overlay;

import android.app.Activity;
import android.os.Bundle;

import logging.AdLog;

public final class AdOverlayActivity extends AdOverlay {
    public AdOverlayActivity(Activity activity) {
        super(activity);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        AdLog.log("AdOverlayParcel is null or does not contain valid overlay type.");
        this.closeState = 4;
        this.activity.finish();
    }
}
