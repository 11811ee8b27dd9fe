// Stand-in for the Google Mobile Ads SDK's client services, which hand out its utility helper.
package client;

import com.google.android.gms.internal.ads.kg0;

public final class ClientServices {

    private static final kg0 UTIL = new kg0();

    public static kg0 util() {
        return UTIL;
    }
}
