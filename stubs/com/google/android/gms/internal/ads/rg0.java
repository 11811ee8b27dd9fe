// Stand-in for the Google Mobile Ads SDK's logger.
package com.google.android.gms.internal.ads;

import android.util.Log;

public class rg0 {

    public static void b(String message) {
        Log.w("Ads", message);
    }
}
