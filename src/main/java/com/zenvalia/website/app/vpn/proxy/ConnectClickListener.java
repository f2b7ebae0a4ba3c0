/*
 * Forwards every tap on its view to the activity's toggleVpnConnection, always passing true, and
 * holds no state of its own.
 */
package com.zenvalia.website.app.vpn.proxy;

import android.view.View;

/** A tap on connectVpnButton connects or disconnects. */
class ConnectClickListener implements View.OnClickListener {
    final MainActivity activity;

    ConnectClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.toggleVpnConnection(true);
    }
}
