/*
 * Robolectric tests for the launch, resume, connect and banner ads and for the analytics start.
 * Each test sets the chance prefs before launch, drives the lifecycle through the controller, and
 * reads the ad state from fields of MainActivity and AdManager. 101 is used where an ad must
 * appear and 0 where it must not.
 */
package com.zenvalia.website.app.vpn.proxy;

import static com.zenvalia.website.app.vpn.proxy.StartApp.runUntil;
import static com.zenvalia.website.app.vpn.proxy.StartApp.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Job 10: the launch, resume and connect interstitials and the banner; job 11: Flurry. */
public class AdsTest extends AppTestBase {
    private static long lastShow() {
        // 0 means no connect ad has been shown yet; showAd stores the current time here.
        return appPrefs().getLong("interstitialLastShow", 0);
    }

    @Test
    public void launchAdShowsBeforeTheMainScreenUnlessItsChanceMisses() throws Exception {
        appPrefs().edit().putInt("launchAdProb", 101).commit();
        startLoggedIn();
        runUntil(() -> !shown(activity, R.id.loadingScreen));
        // A shown launch ad is no longer loaded, which proves it appeared before the main screen.
        assertFalse(activity.launchInterstitialAd.isLoaded());
        assertFalse(activity.shouldShowLoading);
        controller.pause().stop().destroy();

        appPrefs().edit().putInt("launchAdProb", 0).commit();
        launch();
        // With chance 0 no launch ad is created at all, and the loading screen is skipped.
        assertNull(activity.launchInterstitialAd);
        assertFalse(shown(activity, R.id.loadingScreen));
    }

    @Test
    public void connectAdShowsNoMoreOftenThanTheInterval() throws Exception {
        appPrefs().edit().putInt("launchAdProb", 0).putInt("resumeAdProb", 0).commit();
        // mi 180 sets the ad interval; the launch and resume ads are off, so only the connect ad
        // can show.
        startLoggedIn("connectAdProb", "101", "resumeAdProb", "0", "mi", "180");
        // Robolectric's clock starts near 0: let the first interval pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        runUntil(() -> activity.adManager.isAdReady());
        tapConnect();
        long shownAt = lastShow();
        assertNotEquals(0, shownAt);
        // The loading screen stays up behind the connect ad, and back is swallowed while the ad is
        // on screen.
        assertTrue(shown(activity, R.id.loadingScreen));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        runUntil(() -> appPrefs().getBoolean("connected", false) && !shown(activity, R.id.loadingScreen));

        runUntil(() -> activity.adManager.isAdReady());
        tapConnect();
        // Inside the interval the second tap shows no ad, so the stored time is unchanged, and the
        // tap disconnects.
        assertEquals(shownAt, lastShow());
        assertFalse(appPrefs().getBoolean("connected", true));
        activity.onBackPressed();
        // No ad is showing now, so back reaches the activity and finishes it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkOfWeightZeroServesNoConnectAd() throws Exception {
        appPrefs().edit().putInt("launchAdProb", 0).commit();
        // ad0 set to 0 leaves no network with weight, so the connect still succeeds but no ad is
        // served or ready.
        startLoggedIn("connectAdProb", "101", "ad0", "0");
        tapConnect();
        runUntil(() -> appPrefs().getBoolean("connected", false));
        assertEquals(0, lastShow());
        assertFalse(activity.adManager.isAdReady());
    }

    @Test
    public void resumeAdShowsOnStartAndTheNextOneLoads() throws Exception {
        appPrefs().edit().putInt("launchAdProb", 0).commit();
        startLoggedIn("resumeAdProb", "101");
        // Pausing loads the resume ad; stopping and starting shows it, and a new instance then
        // replaces it.
        controller.pause();
        runUntil(() -> activity.resumeInterstitialAd.isLoaded());
        InterstitialAd first = activity.resumeInterstitialAd;
        controller.stop().start().resume();
        runUntil(() -> activity.resumeInterstitialAd != first);
        assertNotSame(first, activity.resumeInterstitialAd);
        assertFalse(first.isLoaded());
    }

    @Test
    public void bannerShowsWhenItsChanceHits() throws Exception {
        appPrefs().edit().putInt("launchAdProb", 0).putInt("bannerProb", 101).commit();
        startLoggedIn();
        // The banner must sit directly in bannerLayout and be visible; on the next launch, with
        // chance 0, the field stays null.
        assertSame(activity.findViewById(R.id.bannerLayout), activity.bannerAdView.getParent());
        assertTrue(activity.bannerAdView.isShown());
        controller.pause().stop().destroy();

        appPrefs().edit().putInt("bannerProb", 0).commit();
        launch();
        assertNull(activity.bannerAdView);
    }

    @Test
    public void onCreateStartsFlurry() throws Exception {
        startLoggedIn();
        // The first line logged under the FlurryAgent tag carries the configured key string, which
        // shows that the agent was started.
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").get(0).msg.contains("YOUR_FLURRY_API_KEY"));
    }
}
