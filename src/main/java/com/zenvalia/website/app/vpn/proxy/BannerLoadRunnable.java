/*
 * Maybe adds one banner ad for the activity: rollChance with bannerProb decides, and a hit builds
 * the banner, attaches it, loads it and records it on the activity.
 */
package com.zenvalia.website.app.vpn.proxy;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/** When the banner chance hits, puts a banner for the banner unit on the screen and loads it. */
class BannerLoadRunnable implements Runnable {
    final MainActivity activity;

    BannerLoadRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (!this.activity.rollChance(this.activity.bannerProb)) {
            return;
        }
        AdView banner = new AdView(this.activity);
        banner.setAdUnitId(this.activity.bannerAdUnit);
        ((ViewGroup) this.activity.findViewById(R.id.bannerLayout)).addView(banner);
        banner.loadAd(new AdRequest.Builder().build());
        // A miss returns before this line, so on a fresh launch whose roll misses bannerAdView
        // stays null.
        this.activity.bannerAdView = banner;
    }
}
