package de.blinkt.openvpn.core;

import android.content.Context;

import com.zenvalia.website.app.vpn.proxy.VpnProfile;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the OpenVPN engine's profile manager (shortened name kept): the app's profiles by
 * name, and the one that is connected.
 */
public class r {
    private static r instance;

    private final Context context;
    private final Map<String, VpnProfile> profiles = new LinkedHashMap<>();
    VpnProfile connectedProfile;

    private r(Context context) {
        this.context = context;
    }

    /** The manager of this application. */
    public static synchronized r a(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new r(app);
        }
        return instance;
    }

    /** The profile of that name, or null. */
    public synchronized VpnProfile a(String name) {
        return profiles.get(name);
    }

    public synchronized void addProfile(VpnProfile profile) {
        profiles.put(profile.name, profile);
    }

    /** Forgets the connected profile: the user has disconnected. */
    public static void b(Context context) {
        a(context).connectedProfile = null;
    }

    /** The profile with that uuid, or null. */
    public static VpnProfile a(Context context, String uuid) {
        r manager = a(context);
        synchronized (manager) {
            for (VpnProfile profile : manager.profiles.values()) {
                if (profile.uuid.equals(uuid)) {
                    return profile;
                }
            }
        }
        return null;
    }
}
