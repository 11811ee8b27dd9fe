// Stand-in for the Google Mobile Ads SDK's flag definitions: each flag with its default value.
package com.google.android.gms.internal.ads;

public final class ps {

    /** The close icon: "default", "white" or "black". */
    public static final ps a1 = new ps("default");
    /** The close button's fade-in in milliseconds. */
    public static final ps b1 = new ps(0L);
    /** Whether the fade gets its listener. */
    public static final ps c1 = new ps(Boolean.FALSE);

    public final Object defaultValue;

    private ps(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
