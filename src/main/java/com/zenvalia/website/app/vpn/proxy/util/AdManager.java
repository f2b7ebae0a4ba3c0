/*
 * Holds one connect interstitial at a time and gates it by the network weights that login stored.
 * The activity forwards lifecycle calls here: onStart loads when no ad is held, isAdReady decides
 * whether showAd may run, and a close goes back through closeInterstitialAd. The network settings
 * are static and shared by all instances; the ad and the showing flag belong to each instance.
 */
package com.zenvalia.website.app.vpn.proxy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zenvalia.website.app.vpn.proxy.MainActivity;

/**
 * The connect interstitial: loads it, serves it only from a network that login gave a weight,
 * and tells the activity when it has closed.
 */
public class AdManager {
    /** The ad networks this build knows; network 0 is Google Mobile Ads, the one SDK it has. */
    public static final int networkCount = 1;

    /**
     * Set only in the constructor, so refresh must not run before the first AdManager exists.
     */
    private static SharedPreferences prefs;
    private static int firstAdNetwork;
    private static final int[] adWeights = new int[networkCount];

    private final MainActivity activity;
    private final String adUnit;
    private InterstitialAd interstitialAd;
    private boolean showing;

    public AdManager(MainActivity activity, String adUnit) {
        this.activity = activity;
        this.adUnit = adUnit;
        prefs = activity.getApplicationContext().getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
        refresh();
    }

    /** Reloads the network tried first and each network's weight, as login stored them. */
    public static void refresh() {
        firstAdNetwork = prefs.getInt("firstAdNetwork", 0);
        for (int i = 0; i < networkCount; i++) {
            // A network with no stored weight gets 1, so network 0 serves before any login; a
            // stored 0 switches it off.
            adWeights[i] = prefs.getInt("adWeight" + i, 1);
        }
    }

    /** The network that serves: firstAdNetwork when it has weight, else the first that has; -1 for none. */
    private static int servingNetwork() {
        // The bounds test keeps a stored value such as 3 or -1 from indexing past the array; such
        // a value falls through to the scan.
        if (firstAdNetwork >= 0 && firstAdNetwork < networkCount && adWeights[firstAdNetwork] > 0) {
            return firstAdNetwork;
        }
        for (int i = 0; i < networkCount; i++) {
            if (adWeights[i] > 0) {
                return i;
            }
        }
        return -1;
    }

    public boolean isAdReady() {
        // All three must hold; a failed load clears interstitialAd, so this turns false until the
        // next onStart loads again.
        return servingNetwork() >= 0 && interstitialAd != null && interstitialAd.isLoaded();
    }

    /** Shows the loaded ad and stores when, for the interval that maybeShowInterstitial keeps. */
    public void showAd() {
        // Callers must check isAdReady first, because interstitialAd is used here with no null
        // test.
        prefs.edit().putLong("interstitialLastShow", System.currentTimeMillis()).commit();
        interstitialAd.show();
    }

    /** Loads the next ad once the shown one has closed. */
    public void onInterstitialClosed() {
        loadAd();
    }

    /** True while the ad is on screen: the back key then belongs to the ad. */
    public boolean handleBackPressed() {
        return showing;
    }

    private void loadAd() {
        // Each load makes a new ad, and the listener captures it as ad so its callbacks can tell
        // it from a later one.
        final InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId(adUnit);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                showing = true;
            }

            @Override
            public void onAdClosed() {
                showing = false;
                activity.closeInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A later onStart loads again; the activity hears only of ads that were shown.
                if (interstitialAd == ad) {
                    // A stale ad's failure leaves a newer one in place; only the current ad is
                    // cleared.
                    interstitialAd = null;
                }
            }
        });
        // Assigned before loading starts, so an early failure callback finds the ad current and
        // can clear it.
        interstitialAd = ad;
        ad.loadAd(new AdRequest.Builder().build());
    }

    public void onStart() {
        if (interstitialAd == null) {
            loadAd();
        }
    }

    // A loaded interstitial keeps its place while the activity is paused or stopped.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        // Dropping the ad makes a later onStart load a fresh one, and clearing showing gives the
        // back key back to the activity.
        interstitialAd = null;
        showing = false;
    }
}
