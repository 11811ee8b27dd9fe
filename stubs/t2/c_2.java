// Stand-in for the consent SDK's consent state. No consent form can be shown here, so it allows
// ads, and the app's own ad code runs with the blank stand-in ads.
package t2;

public class c_2 {

    /** Whether ads may be requested. */
    public boolean canShowAds() {
        // Always true here; the consent SDK answers according to the consent status it has
        // gathered.
        return true;
    }
}
