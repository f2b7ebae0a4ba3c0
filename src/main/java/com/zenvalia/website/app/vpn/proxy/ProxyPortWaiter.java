/*
 * Polls the stored PROXYPORT preference every half second and calls prepareVpn once it holds a
 * value.
 */
package com.zenvalia.website.app.vpn.proxy;

public class ProxyPortWaiter implements Runnable {
    final MainActivity activity;

    public ProxyPortWaiter(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void run() {
        try {
            Thread.sleep(500L);
        } catch (Exception e) {
        }
        // -1 is the default for an absent key. Each check that still finds it starts a new waiter
        // thread, and the current thread ends.
        if (this.activity.appPrefs.getInt("PROXYPORT", -1) == -1) {
            new Thread(new ProxyPortWaiter(this.activity)).start();
            return;
        }
        this.activity.prepareVpn();
    }
}
