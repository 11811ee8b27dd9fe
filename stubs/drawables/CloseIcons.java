// Stand-in for the Google Mobile Ads SDK's close icons: two system drawables.
package drawables;

public final class CloseIcons {

    public static final int closeWhite = android.R.drawable.ic_menu_close_clear_cancel;
    public static final int closeBlack = android.R.drawable.ic_delete;
}
