/*
 * Routes the connection_failed text through the activity's showErrorMessage, so the user sees it
 * in the same dialog as other errors.
 */
package com.zenvalia.website.app.vpn.proxy;

/** Tells the user that the VPN connection failed. */
class FatalErrorRunnable implements Runnable {
    final MainActivity activity;

    FatalErrorRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.showErrorMessage(this.activity.getString(R.string.connection_failed));
    }
}
