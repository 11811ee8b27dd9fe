// Stand-in for the Google Mobile Ads SDK's runtime services; d() gives the SDK's resources, here
// the system's.
package runtime;

import android.content.res.Resources;

public final class AdsRuntime {

    private static final AdsRuntime SERVICES = new AdsRuntime();

    public static AdsRuntime services() {
        return SERVICES;
    }

    public Resources d() {
        return Resources.getSystem();
    }
}
