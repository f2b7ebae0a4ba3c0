package de.blinkt.openvpn.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the OpenVPN engine's status hub: keeps the state listeners, reports each state to
 * all of them, and logs errors.
 */
public final class VpnStatus {
    private static final List<aa> listeners = new CopyOnWriteArrayList<>();

    private VpnStatus() {
    }

    public static void a(aa listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void b(aa listener) {
        listeners.remove(listener);
    }

    public static void a(String state, String msg, int localizedResId, w level) {
        for (aa listener : listeners) {
            listener.a(state, msg, localizedResId, level);
        }
    }

    public static void a(int resId) {
        Log.e("VpnStatus", "error, message resource 0x" + Integer.toHexString(resId));
    }
}
