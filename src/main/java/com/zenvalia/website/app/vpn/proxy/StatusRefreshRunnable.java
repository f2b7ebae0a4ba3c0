/*
 * Looks both status views up again and stores them on the activity, then runs StatusUpdateRunnable
 * inline on the same thread; that runnable needs those two fields to be set.
 */
package com.zenvalia.website.app.vpn.proxy;

import android.widget.Button;
import android.widget.TextView;

/** Finds connectVpnButton and infoText, then shows the stored connection state on them. */
class StatusRefreshRunnable implements Runnable {
    final MainActivity activity;

    StatusRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.connectButton = (Button) this.activity.findViewById(R.id.connectVpnButton);
        this.activity.infoText = (TextView) this.activity.findViewById(R.id.infoText);
        new StatusUpdateRunnable(this.activity).run();
    }
}
