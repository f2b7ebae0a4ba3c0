/*
 * Sends a login request in the background with the stored username and posts the reply to
 * LoginResultHandler on the UI thread. A thrown exception becomes an empty string, which the
 * handler answers with a delayed retry.
 */
package com.zenvalia.website.app.vpn.proxy;

import android.os.AsyncTask;

class InitTask extends AsyncTask {
    final MainActivity activity;

    InitTask(MainActivity activity) {
        this.activity = activity;
    }

    protected String login(String... params) {
        try {
            String username = this.activity.settingsStore.getString("username");
            // The request timeout grows with each retry: a retryCount of 0, 1 or 2 gives 30, 60 or
            // 90.
            this.activity.settingsStore.timeout = (this.activity.retryCount + 1) * 30;
            return this.activity.settingsStore.request(new String[]{"login", username});
        } catch (Exception e2) {
            return "";
        }
    }

    protected void showResult(String result) {
        this.activity.runOnUiThread(new LoginResultHandler(this, result));
    }

    protected Object doInBackground(Object[] params) {
        return login((String[]) params);
    }

    protected void onPostExecute(Object result) {
        showResult((String) result);
    }
}
