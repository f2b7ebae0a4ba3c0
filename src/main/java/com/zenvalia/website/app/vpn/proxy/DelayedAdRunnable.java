/*
 * Polls for the launch interstitial. Each run shows the ad, schedules the next check through
 * showAdAfterDelay with one second fewer, or ends the loading phase.
 */
package com.zenvalia.website.app.vpn.proxy;

/**
 * Shows the launch interstitial once it has loaded, checking once a second for the given seconds;
 * when the time runs out without it, loading is done.
 */
class DelayedAdRunnable implements Runnable {
    final MainActivity activity;
    final int seconds;

    DelayedAdRunnable(MainActivity activity, int seconds) {
        this.activity = activity;
        this.seconds = seconds;
    }

    public void run() {
        if (!this.activity.shouldShowLoading) {
            // The launch ad has already closed or failed.
            return;
        }
        if (this.activity.launchInterstitialAd != null && this.activity.launchInterstitialAd.isLoaded()) {
            this.activity.launchInterstitialAd.show();
        } else if (this.seconds > 1) {
            this.activity.showAdAfterDelay(this.seconds - 1);
        } else {
            this.activity.onLoadingDone();
        }
    }
}
