/*
 * Holds app-wide typefaces and two interstitial slots, a main one and a fallback, gated by flags
 * and timestamps. onCreate reads the "font" preference and loads the fonts once, and activities
 * then read them through the getters. The ad calls need an order: loadFirstAd arms the main slot,
 * showAd calls e() on the main slot and starts the fallback request, and the fallback can be used
 * only later, once, while the main slot stays unarmed.
 */
package mz.sudoku.classic;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import j1.a_2;
import j1.b_2;

import java.util.Calendar;

import t2.c_2;

import y0.f_2;
import y0.l_2;

public class SudokuApplication extends Application {

    private Typeface antiquaFont;
    private Typeface pistaraFont;
    private Typeface selectedFont;

    private c_2 adListener;
    private a_2 interstitialAd;
    private a_2 fallbackAd;
    private long adLoadedTime;
    private long fallbackAdLoadedTime;
    /**
     * False marks the main slot as armed: loadFirstAd clears it, and showAd sets it again after
     * using the slot.
     */
    private boolean firstAdLoading = true;
    /**
     * False marks the fallback slot as armed: loadFallbackAd clears it, and using the fallback in
     * showAd sets it again.
     */
    private boolean fallbackAdLoading = true;

    /**
     * True only when an object is stored, the slot is armed and more than 1 ms has passed since
     * loadFirstAd stamped adLoadedTime.
     */
    private boolean isFirstAdReady() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        try {
            if ((interstitialAd != null)
                    && (!firstAdLoading)
                    && (currentTime - adLoadedTime > 1)) {
                return true;
            }
        } catch (Exception e) {}
        return false;
    }

    /**
     * Passes only while the main slot is unarmed. Example: if showAd used the main slot at time T,
     * this returns true only after T + 1,800,000 ms (30 × 60000), and only if the callback has
     * stored an object.
     */
    private boolean isFallbackAdReady() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        try {
            if ((fallbackAd != null)
                    && (firstAdLoading)
                    && (!fallbackAdLoading)
                    && (currentTime - fallbackAdLoadedTime > 30 * 60000)) {
                return true;
            }
        } catch (Exception e) {}
        return false;
    }

    private void loadFallbackAd() {
        // The slot is armed before the request, so it counts as armed while fallbackAd is still
        // null; the null check in isFallbackAdReady covers that gap.
        fallbackAdLoading = false;
        a_2.b(
                SudokuApplication.this,
                "YOUR_FALLBACK_AD_UNIT_ID",
                new f_2.a_2().c(),
                new b_2() {

                    @Override
                    public void a(l_2 adError) {
                        // Clearing the field on the failure callback keeps isFallbackAdReady false
                        // until a later request stores an object.
                        fallbackAd = null;
                    }

                    @Override
                    public void b(a_2 interstitialAd) {
                        fallbackAd = interstitialAd;
                    }
                });
    }

    public void loadFirstAd() {
        firstAdLoading = false;
        // The timestamp is taken when the request is made, not when the callback fires.
        adLoadedTime = Calendar.getInstance().getTimeInMillis();
        a_2.b(
                SudokuApplication.this,
                "YOUR_INTERSTITIAL_AD_UNIT_ID",
                new f_2.a_2().c(),
                new b_2() {

                    @Override
                    public void a(l_2 adError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void b(a_2 interstitialAd) {
                        SudokuApplication.this.interstitialAd = interstitialAd;
                    }
                });
    }


	/**
	 * pistara and antiqua are loaded on every call. An index outside 0 to 5 leaves selectedFont
	 * unchanged, which is null on the first call.
	 */
	public void loadFonts(int fontIndex) {
		pistaraFont = Typeface.createFromAsset(getAssets(), "pistara.otf");
		antiquaFont = Typeface.createFromAsset(getAssets(), "antiqua.ttf");
		switch (fontIndex) {
			case 0 : selectedFont = Typeface.createFromAsset(getAssets(), "antiqua.ttf");
				break;
			case 1 : selectedFont = Typeface.createFromAsset(getAssets(), "porcelain.ttf");
				break;
			case 2 : selectedFont = Typeface.createFromAsset(getAssets(), "jenna.ttf");
				break;
			case 3 : selectedFont = Typeface.createFromAsset(getAssets(), "scribblings.ttf");
				break;
			case 4 : selectedFont = Typeface.createFromAsset(getAssets(), "tusj.ttf");
				break;
			case 5 : selectedFont = Typeface.createFromAsset(getAssets(), "chalk.ttf");
				break;
		}
	}

    public void showAd(Activity activity) {
        if (isFirstAdReady()) {
            // Disarms the main slot and starts the 30-minute fallback clock from now, so the
            // fallback cannot follow straight after.
            firstAdLoading = true;
            fallbackAdLoadedTime = Calendar.getInstance().getTimeInMillis();
            interstitialAd.e(activity);
            loadFallbackAd();
        } else if (isFallbackAdReady()) {
            fallbackAd.e(activity);
            // Disarms the fallback, so it is used at most once for each use of the main slot.
            fallbackAdLoading = true;
        }
    }

    @Override
	public void onCreate() {
		super.onCreate();
		// Throws NumberFormatException if the stored value is not an integer string. The default
		// "0" selects antiqua.
		int fontIndex = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences (this).getString("font", "0"));
		loadFonts(fontIndex);
	}

    /**
     * Runs the same two checks as showAd, so true means a showAd call at that moment would call
     * e() on one of the slots.
     */
    public boolean isAdAvailable() {
        return isFirstAdReady() || isFallbackAdReady();
    }

	public Typeface getAntiquaFont() {
		return antiquaFont;
	}

    public c_2 getAdListener() {
        return adListener;
    }

	public Typeface getSelectedFont() {
		return selectedFont;
	}

	public Typeface getPistaraFont() {
		return pistaraFont;
	}

    public void setAdListener(c_2 adListener) {
        this.adListener = adListener;
    }
}
