// Stand-in for the Google Mobile Ads SDK's ad sizes: o is the banner size.
package y0;

public class g_2 {

    public static final g_2 o = new g_2();
}
