/*
 * Handles the login reply on the UI thread by parsing it as JSON and copying values from its info
 * and data objects into MainActivity fields and preferences, including one ad weight per network.
 * The server address is saved, and loading is marked done, only if SettingsStore.checkServer
 * accepts it. An empty reply schedules another InitTask through LoginDelayRunnable until
 * retryCount reaches 3. Other failures show the same error message, and most of them also clear
 * the stored connecting flag.
 */
package com.zenvalia.website.app.vpn.proxy;

import android.content.SharedPreferences;
import android.view.View;

import com.zenvalia.website.app.vpn.proxy.util.AdManager;
import com.zenvalia.website.app.vpn.proxy.util.SettingsStore;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

class LoginResultHandler implements Runnable {
    final String result;
    final InitTask task;

    LoginResultHandler(InitTask task, String result) {
        this.task = task;
        this.result = result;
    }

    public void run() {
        try {
            // An empty string, which InitTask returns when its request throws, goes to the retry
            // branch at the bottom. Any other text is parsed.
            if (!this.result.isEmpty()) {
                try {
                    JSONObject response = (JSONObject) new JSONParser().parse(this.result);
                    // A missing status makes the cast yield null, so equals throws and the outer
                    // catch takes the failure path.
                    if (((String) response.get("status")).equals("OK")) {
                        JSONObject info = (JSONObject) response.get("info");
                        String serverIp = (String) info.get("ip");
                        String adi = (String) info.get("adi");
                        String adil = (String) info.get("adil");
                        String adir = (String) info.get("adir");
                        String adb = (String) info.get("adb");
                        String adInterval = (String) info.get("mi");
                        String timeout = (String) info.get("timeout");
                        String vpnGroup = (String) info.get("group");
                        String rate = (String) info.get("rate");
                        // A missing or non-numeric entry throws partway through. Fields set before
                        // it stay on the activity, and the preference write below is skipped
                        // entirely.
                        try {
                            JSONObject data = (JSONObject) info.get("data");
                            this.task.activity.connectAdProb = Integer.parseInt((String) data.get("connectAdProb"));
                            this.task.activity.resumeAdProb = Integer.parseInt((String) data.get("resumeAdProb"));
                            this.task.activity.launchAdProb = Integer.parseInt((String) data.get("launchAdProb"));
                            this.task.activity.bannerProb = Integer.parseInt((String) data.get("bannerProb"));
                            this.task.activity.launchInterstitialAdUnit = (String) data.get("launchIntId");
                            this.task.activity.resumeInterstitialAdUnit = (String) data.get("resumeIntId");
                            this.task.activity.connectInterstitialAdUnit = (String) data.get("connectIntId");
                            this.task.activity.bannerAdUnit = (String) data.get("bannerId");
                            this.task.activity.shareProb = Integer.parseInt((String) data.get("shareProb"));
                            this.task.activity.rateProb = Integer.parseInt((String) data.get("rateProb"));
                            // Only the six integers are persisted. The four ad unit ids are kept
                            // only in the activity fields.
                            SharedPreferences.Editor probEditor = this.task.activity.appPrefs.edit();
                            probEditor.putInt("connectAdProb", this.task.activity.connectAdProb);
                            probEditor.putInt("resumeAdProb", this.task.activity.resumeAdProb);
                            probEditor.putInt("launchAdProb", this.task.activity.launchAdProb);
                            probEditor.putInt("bannerProb", this.task.activity.bannerProb);
                            probEditor.putInt("shareProb", this.task.activity.shareProb);
                            probEditor.putInt("rateProb", this.task.activity.rateProb);
                            probEditor.commit();
                        } catch (Exception e) {
                        }
                        try {
                            // A missing or non-numeric ads value throws before anything is
                            // written, so neither firstAdNetwork nor any weight is stored.
                            int firstAdNetwork = Integer.parseInt((String) info.get("ads"));
                            SharedPreferences.Editor editor = this.task.activity.appPrefs.edit();
                            editor.putInt("firstAdNetwork", firstAdNetwork);
                            // When adManager is null this editor, including firstAdNetwork, is
                            // never committed, so nothing from this block is saved.
                            if (this.task.activity.adManager != null) {
                                // Store one weight per ad network; missing or invalid entries become 0
                                for (int i = 0; i < AdManager.networkCount; i++) {
                                    if (info.containsKey("ad" + i)) {
                                        try {
                                            // For example, info holding ad0 as "3" and no ad1
                                            // stores adWeight0=3 and adWeight1=0.
                                            editor.putInt("adWeight" + i, Integer.parseInt((String) info.get("ad" + i)));
                                        } catch (Exception e2) {
                                            editor.putInt("adWeight" + i, 0);
                                        }
                                    } else {
                                        editor.putInt("adWeight" + i, 0);
                                    }
                                }
                                editor.commit();
                                // AdManager.refresh is called only after the commit, so the
                                // weights are already written when it runs.
                                AdManager.refresh();
                            }
                        } catch (Exception e3) {
                        }
                        // The mi and timeout values are stored unparsed, as strings, under
                        // adInterval and timeout.
                        if (SettingsStore.checkServer(serverIp)) {
                            SharedPreferences.Editor editor = this.task.activity.appPrefs.edit();
                            editor.putString("adInterval", adInterval);
                            editor.putString("timeout", timeout);
                            editor.commit();
                            this.task.activity.settingsStore.putString("serverIp", serverIp);
                            this.task.activity.settingsStore.putString("vpnGroup", vpnGroup);
                            // loadingDone is set even when the loading screen must stay visible.
                            // Only when shouldShowLoading is false is the screen hidden here and
                            // the status text refreshed.
                            this.task.activity.loadingDone = true;
                            if (!this.task.activity.shouldShowLoading) {
                                this.task.activity.findViewById(R.id.loadingScreen).setVisibility(View.GONE);
                                this.task.activity.updateStatusText();
                            }
                        } else {
                            // Each failure branch resets the stored connecting flag, so
                            // preferences do not stay marked as connecting after the error.
                            this.task.activity.showErrorMessage("VPN Server connection failed!");
                            SharedPreferences.Editor editor = this.task.activity.appPrefs.edit();
                            editor.putBoolean("connecting", false);
                            editor.commit();
                        }
                    } else {
                        this.task.activity.showErrorMessage("VPN Server connection failed!");
                        SharedPreferences.Editor editor = this.task.activity.appPrefs.edit();
                        editor.putBoolean("connecting", false);
                        editor.commit();
                    }
                } catch (Exception e4) {
                    this.task.activity.showErrorMessage("VPN Server connection failed!");
                    SharedPreferences.Editor editor = this.task.activity.appPrefs.edit();
                    editor.putBoolean("connecting", false);
                    editor.commit();
                }
            } else {
                // retryCount is shared with InitTask and LoginDelayRunnable. Starting from 0, the
                // first empty reply makes it 1 and retries after 2000 ms with timeout 60, the
                // second makes it 2 and retries after 4000 ms with timeout 90, and the third makes
                // it 3 and stops.
                this.task.activity.retryCount++;
                if (this.task.activity.retryCount < 3) {
                    // A separate thread keeps the sleep in LoginDelayRunnable off the UI thread
                    // that this handler runs on.
                    new Thread(new LoginDelayRunnable(this.task.activity)).start();
                } else {
                    this.task.activity.showErrorMessage("VPN Server connection failed!");
                    SharedPreferences.Editor editor = this.task.activity.appPrefs.edit();
                    editor.putBoolean("connecting", false);
                    editor.commit();
                }
            }
        } catch (Exception e5) {
            // Reached when code outside the inner try throws, such as the retry branch. This path
            // shows the message without touching the connecting flag.
            this.task.activity.showErrorMessage("VPN Server connection failed!");
        }
    }
}
