/*
 * Ends the loading phase on either outcome of the launch interstitial, a close or a failed load;
 * errorCode is ignored, so every failure counts alike.
 */
package com.zenvalia.website.app.vpn.proxy;

import com.google.android.gms.ads.AdListener;

/** The launch interstitial: loading is done once it closes or fails to load. */
class LaunchAdListener extends AdListener {
    final MainActivity activity;

    LaunchAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        this.activity.onLoadingDone();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        this.activity.onLoadingDone();
    }
}
