package com.zenvalia.website.app.vpn.proxy;

import com.google.android.gms.ads.AdListener;

/** Keeps the resume interstitial ready: a new one loads when it closes; a failed one is dropped for onPause to load again. */
class SecondAdListener extends AdListener {
    final MainActivity activity;

    SecondAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        this.activity.loadSecondInterstitial();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        this.activity.secondInterstitialAd = null;
    }
}
