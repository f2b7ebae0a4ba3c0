/*
 * Inherits MessageOkListener unchanged, so clicking it only dismisses the dialog.
 */
package com.zenvalia.website.app.vpn.proxy;

/** "Not now": closes the dialog. */
class ShareLaterListener extends MessageOkListener {
    ShareLaterListener(MainActivity activity) {
        super(activity);
    }
}
