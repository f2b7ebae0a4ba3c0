/*
 * Builds a VpnProfile named vpn off the main thread from an asset config. Only remote, port and
 * proto lines change it, and fields the file never sets keep VpnProfile's defaults. A read failure
 * yields null, and then nothing is added.
 */
package com.zenvalia.website.app.vpn.proxy;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** Reads a bundled OpenVPN config (file:///android_asset/...) into the profile "vpn". */
class LoadConfigTask extends AsyncTask<Uri, Void, VpnProfile> {
    final MainActivity activity;

    LoadConfigTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected VpnProfile doInBackground(Uri... uris) {
        String asset = uris[0].getPath().replaceFirst("^/android_asset/", "");
        VpnProfile profile = new VpnProfile("vpn");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(asset), "UTF-8"))) {
            // Later lines win: remote host 443 followed later by port 1194 leaves the port at
            // 1194.
            for (String line; (line = reader.readLine()) != null; ) {
                // A blank line splits into one empty word, so words[0] exists on every line.
                String[] words = line.trim().split("\\s+");
                if (words[0].equals("remote") && words.length > 1) {
                    profile.serverName = words[1];
                    if (words.length > 2) {
                        profile.serverPort = words[2];
                    }
                    if (words.length > 3) {
                        setProtocol(profile, words[3]);
                    }
                } else if (words[0].equals("port") && words.length > 1) {
                    profile.serverPort = words[1];
                } else if (words[0].equals("proto") && words.length > 1) {
                    setProtocol(profile, words[1]);
                }
            }
        } catch (IOException e) {
            return null;
        }
        return profile;
    }

    private static void setProtocol(VpnProfile profile, String protocol) {
        // tcp, tcp-client and tcp6 all mean TCP; any other word, udp or a typo, means UDP, and the
        // two flags always stay opposite.
        profile.useTcp = protocol.startsWith("tcp");
        profile.useUdp = !profile.useTcp;
    }

    @Override
    protected void onPostExecute(VpnProfile profile) {
        if (profile != null) {
            de.blinkt.openvpn.core.r.a(activity).addProfile(profile);
        }
    }
}
