package free.translator.sloveng;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Lets the other screens show the interstitial ad that MainActivity created and loaded.
 */
public class AdManager {

    /**
     * Null until MainActivity sets it; AppTest sets it back to null before each test.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Shows the interstitial only once it has loaded; before MainActivity has created it, nothing
     * happens.
     */
    public static void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
