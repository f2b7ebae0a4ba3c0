/*
 * Bridges Android's service binding to the activity. On connect it casts the binder to
 * OpenVPNService.LocalBinder to reach the service. When the service goes away the field is
 * cleared, so code that reads vpnService must allow for null.
 */
package com.zenvalia.website.app.vpn.proxy;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import de.blinkt.openvpn.core.OpenVPNService;

/** Holds the bound OpenVPNService in activity.vpnService while the binding lasts. */
class VpnServiceConnection implements ServiceConnection {
    final MainActivity activity;

    VpnServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        this.activity.vpnService = ((OpenVPNService.LocalBinder) service).getService();
    }

    public void onServiceDisconnected(ComponentName name) {
        this.activity.vpnService = null;
    }
}
