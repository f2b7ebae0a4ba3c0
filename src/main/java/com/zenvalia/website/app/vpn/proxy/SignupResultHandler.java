/*
 * Handles the signup reply on the UI thread: a JSON status of OK with a 32-character username
 * stores that username and opens the main screen. Other outcomes, including an empty reply from
 * AccountLoadTask, a parse error or a missing field, show the connection error and exit the app.
 */
package com.zenvalia.website.app.vpn.proxy;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

class SignupResultHandler implements Runnable {
    final String result;
    final AccountLoadTask task;

    SignupResultHandler(AccountLoadTask task, String result) {
        this.task = task;
        this.result = result;
    }

    public void run() {
        try {
            if (this.result.isEmpty()) {
                this.task.activity.showErrorMessage("VPN Server connection failed!");
                this.task.activity.exitApp();
                return;
            }
            try {
                JSONObject response = (JSONObject) new JSONParser().parse(this.result);
                // A missing status or info object throws here, and the catch below routes it to
                // the same error and exit.
                if (((String) response.get("status")).equals("OK")) {
                    this.task.activity.username = (String) ((JSONObject) response.get("info")).get("username");
                    // Only an exact length of 32 is accepted. A 31- or 33-character name falls
                    // through to the error below, and a missing one throws into the catch.
                    if (this.task.activity.username.length() == 32) {
                        this.task.activity.settingsStore.putString("username", this.task.activity.username);
                        this.task.activity.setupMainScreen();
                        return;
                    }
                    this.task.activity.showErrorMessage("VPN Server connection failed!");
                    this.task.activity.exitApp();
                } else {
                    this.task.activity.showErrorMessage("VPN Server connection failed!");
                    this.task.activity.exitApp();
                }
            } catch (Exception e2) {
                this.task.activity.showErrorMessage("VPN Server connection failed!");
                this.task.activity.exitApp();
            }
        } catch (Exception e3) {
        }
    }
}
