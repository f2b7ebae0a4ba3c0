/*
 * Adds nothing to MessageOkListener, so this button only dismisses.
 */
package com.zenvalia.website.app.vpn.proxy;

/** "Not now": closes the dialog. */
class RateLaterListener extends MessageOkListener {
    RateLaterListener(MainActivity activity) {
        super(activity);
    }
}
