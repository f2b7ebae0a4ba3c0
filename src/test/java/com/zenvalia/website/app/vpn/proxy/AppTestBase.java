/*
 * Base class for the app's Robolectric tests. A test starts the account API server with key-value
 * settings, launches MainActivity through StartApp, and waits for asynchronous work with runUntil.
 * tearDown destroys the activity and stops the server.
 */
package com.zenvalia.website.app.vpn.proxy;

import static com.zenvalia.website.app.vpn.proxy.StartApp.runUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Properties;

import accountapi.AccountApiServer;
import de.blinkt.openvpn.core.r;

/** Runs the account API stand-in and the app for a test, and ends both after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    AccountApiServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    static SharedPreferences appPrefs() {
        // Mode 0 is MODE_PRIVATE; this is the activity's own PREFS_NAME file, so tests can set
        // prefs before launch.
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREFS_NAME, 0);
    }

    /** Starts the account API stand-in with these settings (key, value, ...). */
    void startServer(String... settings) throws Exception {
        Properties properties = new Properties();
        for (int i = 0; i < settings.length; i += 2) {
            properties.setProperty(settings[i], settings[i + 1]);
        }
        server = new AccountApiServer(properties);
        server.start();
    }

    MainActivity launch() {
        controller = StartApp.launch();
        return activity = controller.get();
    }

    /** Starts the server and the app, and runs until login is done and the profile "vpn" is there. */
    MainActivity startLoggedIn(String... settings) throws Exception {
        startServer(settings);
        launch();
        // Login finished, the profile vpn registered and the OpenVPN service bound must all hold.
        runUntil(() -> activity.loadingDone && profile() != null && activity.vpnService != null);
        return activity;
    }

    /** Taps connectVpnButton and grants the VPN consent when it is asked for. */
    void tapConnect() {
        activity.findViewById(R.id.connectVpnButton).performClick();
        // A consent request is answered with RESULT_OK; if the tap started no activity for a
        // result, there is nothing to answer.
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        if (consent != null) {
            shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
        }
    }

    VpnProfile profile() {
        return r.a(activity).a("vpn");
    }

    static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // null when no alert dialog has been shown.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @After
    public void tearDown() {
        // Each part is stopped only if the test got that far, since a test may start neither.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }
}
