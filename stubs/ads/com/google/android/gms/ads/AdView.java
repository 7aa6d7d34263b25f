/*
 * Stand-in for the ad service's banner view (com.google.android.gms.ads), which cannot be had
 * here: an empty view that layouts inflate. It fetches and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
