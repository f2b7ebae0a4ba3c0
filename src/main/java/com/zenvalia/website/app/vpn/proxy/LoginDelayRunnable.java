/*
 * Waits on a background thread, then starts a fresh InitTask login attempt.
 */
package com.zenvalia.website.app.vpn.proxy;

public class LoginDelayRunnable implements Runnable {
    final MainActivity activity;

    public LoginDelayRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void run() {
        try {
            // The delay grows linearly: a retryCount of 1 sleeps 2000 ms and 2 sleeps 4000 ms. An
            // interrupted sleep still goes on to retry.
            Thread.sleep(this.activity.retryCount * 2000);
        } catch (Exception e) {
        }
        new InitTask(this.activity).execute(new String[0]);
    }
}
