package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (an ad service is not rebuilt): what an ad reports. */
public abstract class AdListener {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
