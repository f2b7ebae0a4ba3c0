/*
 * Robolectric tests of connecting and disconnecting. startWithoutAds turns off every interstitial
 * so that a tap goes straight to the VPN. Each test then checks the stored connected and
 * connecting flags, the button and info texts, and the profile vpn.
 */
package com.zenvalia.website.app.vpn.proxy;

import static com.zenvalia.website.app.vpn.proxy.StartApp.runUntil;
import static com.zenvalia.website.app.vpn.proxy.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.w;

/** Jobs 4 to 6: connect, disconnect, and the engine's states. */
public class ConnectionTest extends AppTestBase {
    private MainActivity startWithoutAds() throws Exception {
        // The launch and resume chances are set locally and connectAdProb 0 comes from the server,
        // so no interstitial can come between a tap and the connection.
        appPrefs().edit().putInt("launchAdProb", 0).putInt("resumeAdProb", 0).commit();
        return startLoggedIn("connectAdProb", "0");
    }

    @Test
    public void tapConnectsWithTheAccountAndShowsIt() throws Exception {
        appPrefs().edit().putInt("portIndex", 3).commit();
        startWithoutAds();
        tapConnect();
        runUntil(() -> appPrefs().getBoolean("connected", false) && text(activity, R.id.infoText).startsWith("Connected"));
        VpnProfile profile = profile();
        // The profile carries the stored username with " free" appended, and port 80 with TCP from
        // index 3.
        assertEquals(activity.settingsStore.getString("username") + " free", profile.username);
        assertEquals("127.0.0.1", profile.serverName);
        assertEquals("80", profile.serverPort);
        assertTrue(profile.useTcp);
        assertEquals("Disconnect", text(activity, R.id.connectVpnButton));
        assertNotNull(activity.vpnService.e());
    }

    @Test
    public void portIndexChoosesPortAndProtocol() throws Exception {
        startWithoutAds();
        // Each row is a portIndex, the expected port and the protocol: 0 gives 443 UDP, 3 gives 80
        // TCP, 5 gives 45000 TCP and 12 gives 80 UDP.
        String[][] cases = {{"0", "443", "udp"}, {"3", "80", "tcp"}, {"5", "45000", "tcp"}, {"12", "80", "udp"}};
        for (String[] c : cases) {
            appPrefs().edit().putInt("portIndex", Integer.parseInt(c[0])).commit();
            // Delivering request code 70 with RESULT_OK directly rebuilds the profile for the
            // current portIndex, with no tap.
            activity.onActivityResult(70, Activity.RESULT_OK, null);
            assertEquals(c[1], profile().serverPort);
            assertEquals(c[2].equals("udp"), profile().useUdp);
            assertEquals(c[2].equals("tcp"), profile().useTcp);
        }
    }

    @Test
    public void secondTapDisconnectsAndStopsTheTunnel() throws Exception {
        startWithoutAds();
        tapConnect();
        runUntil(() -> appPrefs().getBoolean("connected", false));
        // The second tap on the same button disconnects and brings back Connect and Not connected.
        tapConnect();
        runUntil(() -> text(activity, R.id.infoText).equals("Not connected"));
        assertEquals("Connect", text(activity, R.id.connectVpnButton));
        assertFalse(appPrefs().getBoolean("connected", true));
        assertNull(activity.vpnService.e());
    }

    @Test
    public void profileErrorShowsItsMessageAndEndsTheAttempt() throws Exception {
        startWithoutAds();
        // An empty server makes checkProfile fail, so the tap shows its message while the button
        // still reads Connecting….
        profile().serverName = "";
        tapConnect();
        assertEquals("The VPN profile names no server", latestDialogMessage());
        assertEquals("Connecting…", text(activity, R.id.connectVpnButton));
        // OK clears connecting, which lets the button return to Connect.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runUntil(() -> text(activity, R.id.connectVpnButton).equals("Connect"));
        assertFalse(appPrefs().getBoolean("connecting", true));

        profile().serverName = "10.8.0.1";
        // 0 and 65536 lie outside 1 to 65535 and x does not parse, so all three give invalid_port.
        for (String port : new String[]{"0", "65536", "x"}) {
            profile().serverPort = port;
            assertEquals(R.string.invalid_port, profile().checkProfile(activity));
        }
        profile().serverPort = "1194";
        assertEquals(R.string.no_error_found, profile().checkProfile(activity));
    }

    @Test
    public void engineStatesKeepTheFlagsAndTellTheUser() throws Exception {
        startWithoutAds();
        // connecting is set by hand so the test can see AUTH_FAILED clear it before any real
        // connect.
        appPrefs().edit().putBoolean("connecting", true).commit();
        VpnStatus.a("AUTH_FAILED", "", 0, w.LEVEL_AUTH_FAILED);
        assertFalse(appPrefs().getBoolean("connecting", true));
        tapConnect();
        runUntil(() -> appPrefs().getBoolean("connected", false));
        assertFalse(appPrefs().getBoolean("connecting", true));
        // After a real connect, AUTH_FAILED must clear connected too.
        VpnStatus.a("AUTH_FAILED", "", 0, w.LEVEL_AUTH_FAILED);
        assertFalse(appPrefs().getBoolean("connected", true));

        VpnStatus.a("FATAL_ERROR", "", 0, w.LEVEL_NOTCONNECTED);
        assertEquals(activity.getString(R.string.connection_failed), latestDialogMessage());
        // The TUN message comes with a RECONNECTING state; it must set tunError and replace the
        // dialog text with tun_error.
        VpnStatus.a("RECONNECTING", "ERROR: Cannot open TUN", 0, w.UNKNOWN_LEVEL);
        assertTrue(activity.tunError);
        assertEquals(activity.getString(R.string.tun_error), latestDialogMessage());
    }
}
