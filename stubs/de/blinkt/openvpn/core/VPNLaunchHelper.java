package de.blinkt.openvpn.core;

import android.content.Context;

import com.zenvalia.website.app.vpn.proxy.VpnProfile;

/**
 * Stand-in for the OpenVPN engine's launcher: starts a tunnel for the profile as the stand-in
 * OpenVPNService's running tunnel, and reports connecting, then connected, with the profile's
 * user, server, port and protocol in the messages.
 */
public final class VPNLaunchHelper {
    private VPNLaunchHelper() {
    }

    public static void startOpenVpn(VpnProfile profile, Context context) {
        String endpoint = profile.serverName + ":" + profile.serverPort + "/" + (profile.useUdp ? "udp" : "tcp");
        VpnStatus.a("CONNECTING", "Connecting to " + endpoint + " as " + profile.username, 0, w.LEVEL_CONNECTING);
        // All states are reported within this call. The real launcher starts the service, and the
        // states arrive later.
        OpenVPNService.started(new OpenVPNService.Tunnel(endpoint));
        r.a(context).connectedProfile = profile;
        VpnStatus.a("CONNECTED", "Connected to " + endpoint, 0, w.LEVEL_CONNECTED);
    }
}
