/*
 * Stand-in for the ad service's listener (com.google.android.gms.ads): nothing calls it, since
 * the stand-in's ads never load.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Only this callback; the real AdListener also declares others.
     */
    public void onAdLoaded() {
    }
}
