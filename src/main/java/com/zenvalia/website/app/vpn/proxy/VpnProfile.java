/*
 * Mutable profile holder: the config loader and the tests set its fields directly, and
 * checkProfile validates the server fields.
 */
package com.zenvalia.website.app.vpn.proxy;

import android.content.Context;

import java.util.UUID;

/** An OpenVPN client profile: what the tunnel is started with. */
public class VpnProfile {
    /**
     * A new random UUID per instance, so two profiles built from the same file still differ.
     */
    public final String uuid = UUID.randomUUID().toString();
    /** The name the profile manager finds it by. */
    public final String name;
    public String username;
    public String password;
    public String serverName;
    /**
     * A config that names only the server gets port 1194 over UDP.
     */
    public String serverPort = "1194";
    public boolean useUdp = true;
    public boolean useTcp = false;

    public VpnProfile(String name) {
        this.name = name;
    }

    /** R.string.no_error_found for a usable profile, else the id of a string that says what is wrong. */
    public int checkProfile(Context context) {
        if (serverName == null || serverName.isEmpty()) {
            return R.string.no_server_found;
        }
        // parseInt rejects blanks and letters, which end at invalid_port: x, 0 and 65536 all fail,
        // 1194 passes.
        try {
            int port = Integer.parseInt(serverPort);
            if (port > 0 && port < 65536) {
                return R.string.no_error_found;
            }
        } catch (NumberFormatException ignored) {
        }
        return R.string.invalid_port;
    }
}
