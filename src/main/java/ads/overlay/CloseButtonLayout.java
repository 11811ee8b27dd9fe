/*
 * Fixed dp sizes for the close button; at xhdpi (x2) the test's (32, 8, 6, 4) gives 92 by 72
 * pixels: (32+8+6)*2 wide, (32+4)*2 high.
 */
package ads.overlay;

/**
 * The close button's icon size and paddings, in dp.
 */
public final class CloseButtonLayout {
    public final int iconSize;
    public final int paddingLeft;
    public final int paddingRight;
    public final int paddingBottom;

    public CloseButtonLayout(int iconSize, int paddingLeft, int paddingRight, int paddingBottom) {
        this.iconSize = iconSize;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }
}
