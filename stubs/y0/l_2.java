// Stand-in for the Google Mobile Ads SDK's ad load error.
package y0;

public class l_2 {
}
