// Stand-in for the Google Mobile Ads SDK's banner view: a plain View that stays empty and takes no
// room, since no ad is ever fetched here.
package y0;

import android.content.Context;
import android.view.View;

public class h_2 extends View {

    public h_2(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(g_2 adSize) {
    }

    /** Loads a banner for the request. */
    public void b(f_2 request) {
    }

    /** Destroys the banner. */
    public void a() {
    }

    /** Pauses the banner. */
    public void c() {
    }

    /** Resumes the banner. */
    public void d() {
    }
}
