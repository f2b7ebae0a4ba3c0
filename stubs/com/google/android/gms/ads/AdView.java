package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner (an ad service is not rebuilt): a grey strip that shows
 * once a load with an ad unit id is made.
 */
public class AdView extends View {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The request is ignored and nothing is fetched, while the real banner loads an ad over the
     * network.
     */
    public void loadAd(AdRequest request) {
        if (adUnitId != null && !adUnitId.isEmpty()) {
            setBackgroundColor(Color.LTGRAY);
            setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
            setVisibility(VISIBLE);
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        setVisibility(GONE);
    }
}
