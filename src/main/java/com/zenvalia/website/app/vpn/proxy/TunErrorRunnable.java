/*
 * Routes the tun_error text through the activity's showErrorMessage, the same dialog path as other
 * connection errors.
 */
package com.zenvalia.website.app.vpn.proxy;

/** Tells the user that the TUN device could not be opened. */
class TunErrorRunnable implements Runnable {
    final MainActivity activity;

    TunErrorRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.showErrorMessage(this.activity.getString(R.string.tun_error));
    }
}
