/*
 * Base dialog-button handler that only dismisses; subclasses that need more do their work before
 * calling super.onClick, and the activity is kept for them.
 */
package com.zenvalia.website.app.vpn.proxy;

import android.content.DialogInterface;

/** Closes the dialog it is the button of. */
class MessageOkListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MessageOkListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
