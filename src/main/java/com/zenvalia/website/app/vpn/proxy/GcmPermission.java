/*
 * Builds the message permission name once by appending a fixed suffix to the application package
 * name.
 */
package com.zenvalia.website.app.vpn.proxy;

/**
 * Permission used by GCM.
 */
public final class GcmPermission {
    public static final String C2D_MESSAGE_PERMISSION = "com.zenvalia.website.app.vpn.proxy" + ".permission.C2D_MESSAGE";
}
