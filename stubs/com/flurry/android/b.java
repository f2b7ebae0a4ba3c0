package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics agent (an analytics service is not rebuilt), under the
 * shortened name the app calls: a(boolean) turns its log on or off, a(Context, String) starts a
 * session for an API key and logs that it did.
 */
public final class b {
    private static boolean logEnabled = true;

    private b() {
    }

    public static void a(boolean enabled) {
        logEnabled = enabled;
    }

    public static void a(Context context, String apiKey) {
        Log.i("FlurryAgent", "session started for " + context.getPackageName() + " with key " + apiKey
                + (logEnabled ? "" : " (log off)"));
    }
}
