/*
 * Maps the two stored flags onto the button and the info line. The flags are read from appPrefs on
 * each run, so the display follows whatever was last committed. connectButton and infoText must
 * already be set.
 */
package com.zenvalia.website.app.vpn.proxy;

import android.content.SharedPreferences;

/** Shows the stored connection state on connectVpnButton and infoText. */
class StatusUpdateRunnable implements Runnable {
    final MainActivity activity;

    StatusUpdateRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        SharedPreferences prefs = this.activity.appPrefs;
        // connected is checked first, so with both flags true the screen shows Disconnect and the
        // connected state; missing keys read as false, which leads to Connect.
        if (prefs.getBoolean("connected", false)) {
            this.activity.connectButton.setText(R.string.disconnect);
            this.activity.infoText.setText(R.string.state_connected);
        } else if (prefs.getBoolean("connecting", false)) {
            this.activity.connectButton.setText(R.string.connecting);
            this.activity.infoText.setText(R.string.state_connecting);
        } else {
            this.activity.connectButton.setText(R.string.connect);
            this.activity.infoText.setText(R.string.state_not_connected);
        }
    }
}
