package com.zenvalia.website.app.vpn.proxy;

import android.content.SharedPreferences;
import android.widget.RelativeLayout;

import com.zenvalia.website.app.vpn.proxy.util.AdManager;
import com.zenvalia.website.app.vpn.proxy.util.SettingsStore;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Runs on the UI thread and applies the login reply. Every failure path shows the same error and
 * clears the connecting flag, except the outermost catch.
 */
class LoginResultHandler implements Runnable {
    final String result;
    final InitTask task;

    LoginResultHandler(InitTask initTask, String str) {
        this.task = initTask;
        this.result = str;
    }

    public void run() {
        try {
            // An empty result means the request threw; see the retry branch below.
            if (!this.result.isEmpty()) {
                try {
                    JSONObject response = (JSONObject) new JSONParser().parse(this.result);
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
                        // Ad settings are optional. The first missing or non-numeric field
                        // silently ends this block, so fields already assigned stay on the
                        // activity but nothing is committed to appPrefs.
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
                            // If "ads" is missing or not numeric, this whole block is skipped,
                            // including every weight.
                            int intValue = Integer.valueOf((String) info.get("ads")).intValue();
                            SharedPreferences.Editor edit = this.task.activity.appPrefs.edit();
                            edit.putInt("firstAdNetwork", intValue);
                            // firstAdNetwork is committed only inside this branch; when adManager
                            // is null the edit is dropped.
                            if (this.task.activity.adManager != null) {
                                // Store one weight per ad network; missing or invalid entries become 0
                                for (int i = 0; i < AdManager.networkCount; i++) {
                                    if (info.containsKey("ad" + String.valueOf(i))) {
                                        try {
                                            edit.putInt("adWeight" + String.valueOf(i), Integer.valueOf((String) info.get("ad" + String.valueOf(i))).intValue());
                                        } catch (Exception e2) {
                                            edit.putInt("adWeight" + String.valueOf(i), 0);
                                        }
                                    } else {
                                        edit.putInt("adWeight" + String.valueOf(i), 0);
                                    }
                                }
                                edit.commit();
                                AdManager.refresh();
                            }
                        } catch (Exception e3) {
                        }
                        // The server IP, timeout and interval are stored only once checkServer
                        // accepts the IP.
                        if (SettingsStore.checkServer(serverIp)) {
                            SharedPreferences.Editor edit2 = this.task.activity.appPrefs.edit();
                            edit2.putString("adInterval", adInterval);
                            edit2.putString("timeout", timeout);
                            edit2.commit();
                            this.task.activity.settingsStore.putString("serverIp", serverIp);
                            this.task.activity.settingsStore.putString("vpnGroup", vpnGroup);
                            // loadingDone is recorded even when the loading screen is kept visible
                            // below.
                            this.task.activity.loadingDone = true;
                            if (!this.task.activity.shouldShowLoading) {
                                ((RelativeLayout) this.task.activity.findViewById(R.id.loadingScreen)).setVisibility(8);
                                this.task.activity.updateStatusText();
                            }
                        } else {
                            this.task.activity.showErrorMessage("VPN Server connection failed!");
                            SharedPreferences.Editor edit3 = this.task.activity.appPrefs.edit();
                            edit3.putBoolean("connecting", false);
                            edit3.commit();
                        }
                    } else {
                        this.task.activity.showErrorMessage("VPN Server connection failed!");
                        SharedPreferences.Editor edit4 = this.task.activity.appPrefs.edit();
                        edit4.putBoolean("connecting", false);
                        edit4.commit();
                    }
                } catch (Exception e4) {
                    this.task.activity.showErrorMessage("VPN Server connection failed!");
                    SharedPreferences.Editor edit5 = this.task.activity.appPrefs.edit();
                    edit5.putBoolean("connecting", false);
                    edit5.commit();
                }
            } else {
                MainActivity mainActivity = this.task.activity;
                // Retries while retryCount stays below 3, each time after the growing delay in
                // LoginDelayRunnable. After that it gives up and clears the connecting flag.
                mainActivity.retryCount++;
                if (this.task.activity.retryCount < 3) {
                    Thread thread = new Thread(new LoginDelayRunnable(this.task.activity));
                    thread.start();
                } else {
                    this.task.activity.showErrorMessage("VPN Server connection failed!");
                    SharedPreferences.Editor edit6 = this.task.activity.appPrefs.edit();
                    edit6.putBoolean("connecting", false);
                    edit6.commit();
                }
            }
        } catch (Exception e5) {
            // This catch only shows the error and leaves the connecting flag as it was.
            this.task.activity.showErrorMessage("VPN Server connection failed!");
        }
    }
}
