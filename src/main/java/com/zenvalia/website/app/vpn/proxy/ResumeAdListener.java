/*
 * Both callbacks write straight to the activity: after a close the field holds a new ad from
 * loadResumeInterstitial, and errorCode is ignored on a failure.
 */
package com.zenvalia.website.app.vpn.proxy;

import com.google.android.gms.ads.AdListener;

/** Keeps the resume interstitial ready: a new one loads when it closes; a failed one is dropped for onPause to load again. */
class ResumeAdListener extends AdListener {
    final MainActivity activity;

    ResumeAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        this.activity.loadResumeInterstitial();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        this.activity.resumeInterstitialAd = null;
    }
}
