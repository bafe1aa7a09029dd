/*
 * Stand-in for Google Mobile Ads' banner view (the ad service is not served here and not rebuilt):
 * a plain view that shows a grey placeholder of the requested size once an ad is loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        // no ad service here to ask for this unit's ads
    }

    public void loadAd(AdRequest adRequest) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (adSize.getHeight() * density));
        setBackgroundColor(Color.LTGRAY);
    }
}
