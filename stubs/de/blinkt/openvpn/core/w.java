package de.blinkt.openvpn.core;

/** Stand-in for the OpenVPN engine (shortened name kept): the levels a tunnel's state has. */
public enum w {
    LEVEL_CONNECTED,
    LEVEL_CONNECTING,
    LEVEL_WAITING_FOR_USER_INPUT,
    LEVEL_AUTH_FAILED,
    LEVEL_NOTCONNECTED,
    UNKNOWN_LEVEL
}
