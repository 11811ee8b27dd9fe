// Stand-in for the Google Mobile Ads SDK's interstitial ad. There is no ad network here: a load
// answers at once with a blank ad, and showing it shows nothing.
package j1;

import android.app.Activity;
import android.content.Context;

import y0.f_2;

public class a_2 {

    /** Loads an ad for the unit: the callback gets a blank ad straight away. */
    public static void b(Context context, String adUnitId, f_2 request, b_2 callback) {
        // Never fails here, so the callback's `a` is never called; the SDK's load can fail.
        callback.b(new a_2());
    }

    /** Shows the ad over the activity: a blank ad shows nothing. */
    public void e(Activity activity) {
    }
}
