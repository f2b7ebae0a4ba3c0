/*
 * Robolectric tests of the account flow at startup. The first run signs up and stores a
 * 32-character username; later runs log in again and store what the server returns. Refused or
 * unreachable logins end in the error dialog.
 */
package com.zenvalia.website.app.vpn.proxy;

import static com.zenvalia.website.app.vpn.proxy.StartApp.runUntil;
import static com.zenvalia.website.app.vpn.proxy.StartApp.shown;
import static com.zenvalia.website.app.vpn.proxy.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvalia.website.app.vpn.proxy.util.SettingsStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 to 3: opening the app, sign-up on the first start, login on every start. */
public class AccountTest extends AppTestBase {
    @Test
    public void firstStartSignsUpAndTheLoadingScreenWaitsForLoginAndLaunchAd() throws Exception {
        // Written before launch; with 101 the launch ad is expected, so the loading screen waits
        // for it.
        appPrefs().edit().putInt("launchAdProb", 101).commit();
        startServer();
        launch();
        assertTrue(shown(activity, R.id.loadingScreen));
        runUntil(() -> activity.loadingDone);
        // Right after loadingDone the screen must still be shown exactly when shouldShowLoading is
        // true.
        assertEquals(activity.shouldShowLoading, shown(activity, R.id.loadingScreen));
        runUntil(() -> !shown(activity, R.id.loadingScreen));
        assertFalse(activity.shouldShowLoading);
        assertEquals(32, activity.settingsStore.getString("username").length());
        assertEquals("Connect", text(activity, R.id.connectVpnButton));
        assertEquals("Not connected", text(activity, R.id.infoText));
    }

    @Test
    public void everyStartLogsInWithTheStoredUsername() throws Exception {
        // The server keys ip, group, mi and connectAdProb come back as serverIp, vpnGroup,
        // adInterval (a string) and connectAdProb (an int).
        startLoggedIn("ip", "10.8.0.1", "group", "premium", "mi", "300", "connectAdProb", "7");
        String username = activity.settingsStore.getString("username");
        // Tearing the activity down and launching again shows that the stored username is reused,
        // not replaced.
        controller.pause().stop().destroy();
        launch();
        runUntil(() -> activity.loadingDone);
        assertEquals(username, activity.settingsStore.getString("username"));
        assertEquals("10.8.0.1", activity.settingsStore.getString("serverIp"));
        assertEquals("premium", activity.settingsStore.getString("vpnGroup"));
        assertEquals("300", appPrefs().getString("adInterval", null));
        assertEquals(7, appPrefs().getInt("connectAdProb", 0));
        assertNull(latestDialogMessage());
    }

    @Test
    public void refusedLoginOrUnusableServerShowsTheError() throws Exception {
        startServer("ip", "300.1.1.1");
        activity = launch();
        runUntil(() -> latestDialogMessage() != null);
        assertEquals("VPN Server connection failed!", latestDialogMessage());
        assertEquals("", activity.settingsStore.getString("serverIp"));

        activity.settingsStore.putString("username", "0123456789abcdef0123456789abcdef");
        appPrefs().edit().putBoolean("connecting", true).commit();
        // Runs InitTask directly with a stored username; the attempt must clear connecting and
        // leave loadingDone false.
        new InitTask(activity).execute(new String[0]);
        runUntil(() -> !appPrefs().getBoolean("connecting", true));
        assertFalse(appPrefs().getBoolean("connecting", true));
        assertFalse(activity.loadingDone);
    }

    @Test
    public void emptyLoginReplyIsRetriedThenFails() throws Exception {
        // No server is started, so every attempt fails; storing a username first makes the app log
        // in instead of signing up.
        new SettingsStore(RuntimeEnvironment.getApplication()).putString("username", "0123456789abcdef0123456789abcdef");
        launch();
        runUntil(() -> latestDialogMessage() != null);
        // Three attempts are made before the error shows, and the loading screen is never
        // dismissed.
        assertEquals(3, activity.retryCount);
        assertEquals("VPN Server connection failed!", latestDialogMessage());
        assertTrue(shown(activity, R.id.loadingScreen));
    }

    @Test
    public void checkServerAcceptsOnlyAnIpv4Address() {
        assertTrue(SettingsStore.checkServer("10.8.0.1"));
        assertFalse(SettingsStore.checkServer("256.1.1.1"));
        assertFalse(SettingsStore.checkServer("vpn.example.com"));
        assertFalse(SettingsStore.checkServer(""));
        assertFalse(SettingsStore.checkServer(null));
    }
}
