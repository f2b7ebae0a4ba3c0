/*
 * Keeps string values in the settings preferences file and posts form-encoded requests to the API
 * URL from resources, returning the whole reply as UTF-8 text. putString uses commit, so the value
 * is stored before it returns.
 */
package com.zenvalia.website.app.vpn.proxy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;

import com.zenvalia.website.app.vpn.proxy.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The account's own values (username, serverIp, vpnGroup), kept across restarts, and the requests
 * to the account API.
 */
public class SettingsStore {
    /** Connect and read timeout of a request, in seconds. */
    public int timeout = 30;

    private final SharedPreferences prefs;
    private final String apiUrl;

    public SettingsStore(Context context) {
        this.prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        this.apiUrl = context.getString(R.string.api_url);
    }

    /** Returns the stored value, or "" for a key never set. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /**
     * Sends an action to the account API and returns the reply's body. params[0] is the action;
     * "login" is followed by the username. Any failure throws.
     */
    public String request(String[] params) throws IOException {
        // params needs at least one element; {"login", "u1"} gives action=login&username=u1, and
        // elements past index 1 are ignored.
        String body = "action=" + URLEncoder.encode(params[0], "UTF-8");
        if (params.length > 1) {
            body += "&username=" + URLEncoder.encode(params[1], "UTF-8");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl).openConnection();
        try {
            // timeout is in seconds, so the default 30 becomes 30000 ms for both the connect and
            // each read.
            connection.setConnectTimeout(timeout * 1000);
            connection.setReadTimeout(timeout * 1000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // Any status other than 200, even another 2xx code, throws, so callers only ever get
            // the body of a 200 reply.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("account API answered " + connection.getResponseCode());
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop; chunks of up to
                // 4096 bytes are appended in order.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
            }
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** True when ip is an IPv4 address the VPN can be pointed at; no network I/O. */
    public static boolean checkServer(String ip) {
        return ip != null && Patterns.IP_ADDRESS.matcher(ip).matches();
    }
}
