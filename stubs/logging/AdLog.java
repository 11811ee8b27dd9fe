// Stand-in for the Google Mobile Ads SDK's ad overlay logger.
package logging;

import android.util.Log;

public final class AdLog {

    public static void log(String message) {
        Log.w("AdOverlay", message);
    }
}
