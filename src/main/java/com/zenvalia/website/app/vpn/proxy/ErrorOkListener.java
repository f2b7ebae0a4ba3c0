/*
 * Dialog button that resets the stored connecting flag, redraws the status and then dismisses
 * through MessageOkListener.
 */
package com.zenvalia.website.app.vpn.proxy;

import android.content.DialogInterface;

/** OK on a profile error: the connect attempt is over, so "connecting" is cleared and shown. */
class ErrorOkListener extends MessageOkListener {
    ErrorOkListener(MainActivity activity) {
        super(activity);
    }

    public void onClick(DialogInterface dialog, int which) {
        // commit writes before returning, so updateStatusText on the next line already reads
        // connecting as false.
        this.activity.appPrefs.edit().putBoolean("connecting", false).commit();
        this.activity.updateStatusText();
        super.onClick(dialog, which);
    }
}
