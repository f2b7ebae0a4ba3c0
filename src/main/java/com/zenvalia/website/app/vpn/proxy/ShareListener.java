/*
 * Hands the share button's click to the activity's shareApp; unlike MessageOkListener it does not
 * call dismiss itself.
 */
package com.zenvalia.website.app.vpn.proxy;

import android.content.DialogInterface;

/** "Share": sends the share chooser. */
class ShareListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ShareListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.shareApp();
    }
}
