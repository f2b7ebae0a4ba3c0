package de.blinkt.openvpn.core;

/** Stand-in for the OpenVPN engine (shortened name kept): a listener of the tunnel's states. */
public interface aa {
    void a(String state, String msg, int localizedResId, w level);
}
