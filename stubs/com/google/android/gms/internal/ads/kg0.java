// Stand-in for the Google Mobile Ads SDK's client utility: dp to pixels by the display's density.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.TypedValue;

public class kg0 {

    public static int z(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
