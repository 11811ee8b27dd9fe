// Stand-in for the Google Mobile Ads SDK's interstitial load callback, which the app subclasses.
package j1;

import y0.l_2;

public abstract class b_2 {

    /** The load failed. */
    public abstract void a(l_2 adError);

    /** The ad is loaded. */
    public abstract void b(a_2 interstitialAd);
}
