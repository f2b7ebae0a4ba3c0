/*
 * Hands the rate button's click to the activity's openStoreListing; unlike MessageOkListener it
 * does not call dismiss itself.
 */
package com.zenvalia.website.app.vpn.proxy;

import android.content.DialogInterface;

/** "Rate it": opens the store listing. */
class RateNowListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RateNowListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.openStoreListing();
    }
}
