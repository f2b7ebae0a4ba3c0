/*
 * Requests a new account in the background through the activity's settings store and posts the
 * response text to SignupResultHandler on the UI thread. Any exception from the request becomes an
 * empty string, which the handler treats as failure.
 */
package com.zenvalia.website.app.vpn.proxy;

import android.os.AsyncTask;

class AccountLoadTask extends AsyncTask {
    final MainActivity activity;

    AccountLoadTask(MainActivity activity) {
        this.activity = activity;
    }

    protected String signup(String... params) {
        try {
            return this.activity.settingsStore.request(new String[]{"signup"});
        } catch (Exception e) {
            return "";
        }
    }

    protected void showResult(String result) {
        this.activity.runOnUiThread(new SignupResultHandler(this, result));
    }

    protected Object doInBackground(Object[] params) {
        return signup((String[]) params);
    }

    protected void onPostExecute(Object result) {
        showResult((String) result);
    }
}
