// Stand-in for the Google Mobile Ads SDK's platform version check.
package platform;

import android.os.Build;

public final class PlatformCheck {

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
