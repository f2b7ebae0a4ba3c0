/*
 * Forwards every tap on its view to the activity's showShareDialog, with no state or checks of its
 * own.
 */
package com.zenvalia.website.app.vpn.proxy;

import android.view.View;

/** A tap on the share area opens the share dialog. */
class ShareClickListener implements View.OnClickListener {
    final MainActivity activity;

    ShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.showShareDialog();
    }
}
