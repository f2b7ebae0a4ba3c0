/*
 * Launches MainActivity with the VPN service's binder wired in and steps the main looper until the
 * loading screen hides. Then it prints what the screen and the settings store hold. The binder
 * must be registered before the activity is set up, because setup runs the activity's lifecycle,
 * which may bind to the service.
 */
package com.zenvalia.website.app.vpn.proxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * The start: runs MainActivity under Robolectric (the Android host here) against the account API
 * stand-in, which must already be running, and prints what the screen shows. Not part of the
 * plain test run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /** Creates MainActivity as Android would, with OpenVPNService's binder there for bindService. */
    static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric connects bindService only to components registered this way. Registering it
        // here hands the activity the service's LocalBinder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
                Robolectric.setupService(OpenVPNService.class).onBind(null));
        // setup takes the activity through create, start, resume and visible, so the returned
        // controller holds an activity that is already on screen.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper, and its clock, until the condition holds or 15 s have passed. */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before every pass, so nothing is stepped when it already holds.
        // Each pass advances the looper clock by 100 ms and sleeps 50 ms of real time so that
        // background work can post back. 300 passes come to 30 s of looper time and 15 s of
        // sleeping. The method returns quietly when time runs out.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    static boolean shown(MainActivity activity, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both give false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(MainActivity activity, int id) {
        // A view that is not a TextView fails here with a ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws InterruptedException {
        MainActivity activity = launch().get();
        System.out.println("loadingScreen shown: " + shown(activity, R.id.loadingScreen));
        // If the loading screen never hides, runUntil still returns after its 300 passes, and the
        // printout shows loadingScreen still shown.
        runUntil(() -> !shown(activity, R.id.loadingScreen));
        System.out.println("after login: loadingScreen shown: " + shown(activity, R.id.loadingScreen)
                + "; connectVpnButton shown: " + shown(activity, R.id.connectVpnButton)
                + " \"" + text(activity, R.id.connectVpnButton) + "\"; infoText: \"" + text(activity, R.id.infoText) + "\""
                + "; username: " + activity.settingsStore.getString("username")
                + "; serverIp: " + activity.settingsStore.getString("serverIp"));
    }
}
