/*
 * Starts the OpenVPN connection on its own thread, passing the activity's VPN profile and the
 * application context.
 */
package com.zenvalia.website.app.vpn.proxy;

import de.blinkt.openvpn.core.VPNLaunchHelper;

class VpnStartThread extends Thread {
    final MainActivity activity;

    VpnStartThread(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        VPNLaunchHelper.startOpenVpn(this.activity.vpnProfile, this.activity.getApplicationContext());
    }
}
