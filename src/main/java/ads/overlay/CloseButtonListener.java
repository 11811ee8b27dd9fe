/*
 * Called when the close button or the frame around it is tapped.
 */
package ads.overlay;

public interface CloseButtonListener {
    void onCloseButtonClicked();
}
