package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (an ad service is not rebuilt): a request for one ad. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
