/*
 * Drives the main screen of a VPN client: it starts a connection, shows the connection status, and
 * places interstitial and banner ads around both. onCreate picks the first screen. With no stored
 * username it loads the account first, otherwise it sets up the main screen and its buttons. A
 * connect runs through startConnecting, applyProfile, checkAndConnect and prepareVpn. It then
 * reaches onActivityResult and configureAndStartVpn, which hands off to VpnStartThread. The
 * "connecting" and "connected" flags in the private prefs file hold the shared state, written by
 * the toggle, the setup code and the status callback a(). onResume binds the VPN service and
 * registers for status updates, and onPause, onStop and onDestroy undo that.
 */
package com.zenvalia.website.app.vpn.proxy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenvalia.website.app.vpn.proxy.util.AdManager;
import com.zenvalia.website.app.vpn.proxy.util.SettingsStore;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.aa;
import de.blinkt.openvpn.core.w;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Besides being the screen, the activity is the status listener: VpnStatus.a(this) in onResume
 * registers it, and VpnStatus.b(this) on pause, stop or destroy removes it, so a(...) gets updates
 * only while it is registered.
 */
public  class MainActivity extends Activity implements aa{
    /**
     * request code to request user's permission to use VPN.
     */
    private static final int VPN_PERMISSION_REQUEST_CODE = 70;
    /**
     * Request code that onActivityResult checks for to read a profile UUID from the returned
     * intent.
     */
    private static final int IMPORT_PROFILE_REQUEST_CODE = 92;
    private static final int RESERVED_REQUEST_CODE = 231;
    /**
     * Public intent-extra and pref keys; none of them is read in this class.
     */
    public static final String SHORTCUT_PROFILE_UUID_KEY = "vpn.openvpn.shortcutProfileUUID";
    public static final String SHORTCUT_PROFILE_NAME_KEY = "vpn.openvpn.shortcutProfileName";
    public static final String SHOW_NO_LOG_WINDOW_KEY = "vpn.openvpn.showNoLogWindow";
    public static final String PREFS_NAME = "MyPrefs";
    /**
     * Profile last looked up by the name "vpn". setupMainScreen and startConnecting refresh it,
     * and applyProfile copies it into vpnProfile.
     */
    private VpnProfile currentProfile;
    private boolean checkForProfileWasCalled = false;
    /**
     * Set to true once any su command exits with 0. prepareVpn then skips the /dev/tun ownership
     * command.
     */
    private boolean hasRootAccess = false;
    int retryCount = 0;
    boolean loaded = false;
    /**
     * False between onPause and onResume. maybeShowInterstitial shows an ad only while this is
     * true.
     */
    boolean isResumed;
    /**
     * onLoadingDone hides the loading screen only when this is already true; it is never set in
     * this class.
     */
    public boolean loadingDone = false;
    public boolean shouldShowLoading = true;
    /**
     * Set by the status callback when a message reports that TUN could not be opened; it is never
     * cleared here.
     */
    public boolean tunError = false;
    VpnProfile vpnProfile;
    /**
     * Read by closeInterstitialAd: if still true after an ad closes, the connection toggle runs.
     * Every toggle and every ad failure clears it.
     */
    private boolean connectPending = false;
    /**
     * Percent chances from 0 to 100, fed to rollChance. loadAdProbabilities overrides them from
     * prefs, so the value 100 applies only when nothing is stored.
     */
    int launchAdProb = 100;
    int resumeAdProb = 100;
    int connectAdProb = 100;
    int bannerProb = 100;
    private TextView headerText;
    private TextView subtitleText;
    private TextView summaryText;
    private TextView detailText;
    private TextView hintText;
    TextView infoText;
    Button connectButton;
    WebView webView;

    // Interstitial ads are full screen sized ads that cover the interface.
    public InterstitialAd launchInterstitialAd;
    public InterstitialAd resumeInterstitialAd;

    String launchInterstitialAdUnit = "YOUR_AD_UNIT_ID_1";
    String resumeInterstitialAdUnit = "YOUR_AD_UNIT_ID_2";
    String connectInterstitialAdUnit = "YOUR_AD_UNIT_ID_1";
    String bannerAdUnit = "YOUR_AD_UNIT_ID_2";

    /**
     * Index chosen from prefs in configureAndStartVpn. Its parity picks the protocol and its half
     * picks the entry in portList.
     */
    int portIndex;
    String username;

    Random random = new Random();
    int shareProb = 5;
    int rateProb = 5;
    boolean isAdEnabled = true;
    int clickCount = 0;

    /**
     * Each entry serves two portIndex values: 2n gives UDP on portList[n], and 2n+1 gives TCP on
     * portList[n].
     */
    String[] portList = {"443", "80", "45000", "4500", "5555", "8000"};

    /**
     * Replaced with a new connection on every onResume, and set back to null after each unbind in
     * onPause or onDestroy.
     */
    private ServiceConnection vpnServiceConnection;
    protected OpenVPNService vpnService;
    SharedPreferences appPrefs;
    SharedPreferences defaultPrefs;
    public AdManager adManager;
    AdView bannerAdView; //  Banner AD

    /**
     * Source of username, vpnGroup and serverIp. onDestroy clears it, so later reads would throw.
     */
    public SettingsStore settingsStore;


    /**
     * @param dips  Device independent pixels
     * @param context  Android context
     * @return  converted dips to pixels
     */
    public static int dpToPx(float dips, Context context) {
        // The int cast drops the fraction, so 10 dp at density 1.5 gives 15 and 3 dp at 1.33 gives
        // 3.
        return (int) (TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources().getDisplayMetrics()));
    }

    /**
     * Adds each ancestor's top offset, walking up until the parent is the root view. For example,
     * a view at top 20 inside a container at top 100 returns 120.
     */
    private int getAbsoluteTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getAbsoluteTop((View) myView.getParent());
    }

    /**
     * Formats seconds as hh:mm:ss with at least two digits per field. For example, 3725 gives
     * 01:02:05, 45 gives 00:00:45, and 360000 gives 100:00:00.
     */
    private String formatDuration(long second) {
        String time;

        // Below 60 seconds the else branch formats only the seconds and puts a fixed zero hour and
        // minute in front.
        if (second >= 60) {
            int hours = (int) (second / 3600);
            int minutes = (int) ((second % 3600) / 60);
            int seconds = (int) ((second % 3600) % 60);

            String minuteTxt = minutes <= 9 ? "0" + minutes : "" + minutes;
            String secondTxt = seconds <= 9 ? "0" + seconds : "" + seconds;
            String hourTxt = hours <= 9 ? "0" + hours : "" + hours;
            time = hourTxt + ":" + minuteTxt + ":" + secondTxt;
        } else {
            String secondTxt = second <= 9 ? "0" + second : "" + second;
            time = "00:00:" + secondTxt;
        }

        return time;
    }

    /**
     * LoadConfigTask runs asynchronously, so the imported profile is not yet stored when this
     * returns.
     */
    private void loadConfigFromUri(Uri uri) {
        LoadConfigTask loadConfigTask = new LoadConfigTask(this);
        loadConfigTask.execute(uri);
    }

    /**
     * Stores the profile that prepareVpn will check, then starts the permission and start
     * sequence.
     */
    private void applyProfile(VpnProfile vp) {
        vpnProfile = vp;
        checkAndConnect();
    }

    /**
     * Always uses notification id 1, so each call replaces the previous notification. Tapping it
     * reopens this activity, and any failure is dropped.
     */
    private void showNotification(String title, String text) {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(text);
            // FLAG_CANCEL_CURRENT replaces any pending intent left over from an earlier
            // notification.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                    PendingIntent.FLAG_CANCEL_CURRENT));
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, builder.build());
        } catch (Exception ignored) {}
    }

    /**
     * commit() writes to disk synchronously, so the value is stored before the next line runs.
     */
    private void saveBoolean(String paramName,boolean boolVal) {
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean(paramName, boolVal);
        editor.commit();
    }

    /**
     * Shows an interstitial first if the connect ad chance hits, then connects
     * or disconnects depending on the stored state.
     */
    void toggleVpnConnection(boolean allowAd) {
        // The ad chance is rolled before the state check, so an ad may come up whether this call
        // disconnects or connects.
        if (rollChance(this.connectAdProb) && allowAd) {
            this.maybeShowInterstitial(0);
        }

        // Clears both flags before telling the VPN code to stop. Status callbacks that arrive
        // during shutdown then find a not-connected state.
        if (this.appPrefs.getBoolean("connected", false)) {
            // Connected - disconnecting...
            SharedPreferences.Editor ed = this.appPrefs.edit();
            ed.putBoolean("connected", false);
            ed.putBoolean("connecting", false);
            ed.commit();
            // The running service is reached only if the binding from onResume has delivered it;
            // otherwise only r.b(this) is called.
            de.blinkt.openvpn.core.r.b(this);
            if (this.vpnService != null &&
                    vpnService.e() != null) {
                vpnService.e().c();
            }
        } else if (!this.appPrefs.getBoolean("connected", false) && !this.appPrefs.getBoolean("connecting", false)) {
            // Not connected or connecting - starting connection...
            this.startConnecting();
        } else if (!this.appPrefs.getBoolean("connected", false) && this.appPrefs.getBoolean("connecting", false)) {
            // Connecting...
        }
        // Make sure we update the connection status on screen
        this.updateStatusText();

        // Cleared on every path, including the connecting branch that does nothing. This stops
        // closeInterstitialAd from toggling again.
        this.connectPending = false;
    }

    /**
     * Returns false instead of throwing when no app can handle the intent; callers use this to try
     * a fallback intent.
     */
    private boolean startActivitySafely(Intent goToMarket) {
        try {
            startActivity(goToMarket);
            return true;
        } catch (ActivityNotFoundException ignored) {

        }
        return false;
    }

    /**
     * Tests the system-app bit in the flags bitmask, so a result of true means the package is on
     * the system image.
     */
    private boolean isSystemApp(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Runs the command through su -c and blocks the calling thread until the process exits. Only
     * exit code 0 sets hasRootAccess, and errors are printed.
     */
    private void runRootCommand(String command) {
        ProcessBuilder builder = new ProcessBuilder("su", "-c", command);
        try {
            if (builder.start().waitFor() == 0) {
                hasRootAccess = true;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares dotted version strings part by part.
     * @return true if current is lower than latest
     */
    private boolean isOlderVersion(String current, String latest) {
        // Compares part by part as integers, padding the shorter string with zeros. For example,
        // 1.2 against 1.2.1 compares 0 with 1 in the third part and returns true. 1.10 against 1.9
        // returns false.
        try {
            String[] currentParts = current.split("\\.");
            String[] latestParts = latest.split("\\.");
            int length = Math.max(currentParts.length, latestParts.length);
            for (int i = 0; i < length; i++) {
                // A part that is not a number throws here. The catch below then makes the whole
                // comparison return false.
                int currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
                int latestPart = i < latestParts.length ? Integer.parseInt(latestParts[i]) : 0;
                if (currentPart < latestPart) {
                    return true;
                }
                if (currentPart > latestPart) {
                    return false;
                }
            }
        } catch (Exception ignored) {}
        // Equal versions, and any parsing failure or null input, end here with false.
        return false;
    }

    private void saveString(String paramName,String stringVal) {
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putString(paramName, stringVal);
        editor.commit();
    }

    final boolean rollChance(int probability) {
        // A probability of 20 makes this true in roughly 2 of 10 calls.

        boolean willDo = false;

        // The draw runs from 1 to 100 and hits when it is at most probability. A probability of
        // 0 never hits, and 100 always hits.
        int rand = random.nextInt(100) + 1;

        if (rand <= probability) {
            willDo = true;
        }

        return willDo;
    }


    /**
     * Keeps a counter from 0 to 4 in the default prefs. The rating dialog appears when the value
     * read is 4, which is the fifth, tenth and every later fifth launch.
     */
    private void trackAppOpen() {
        try {
            SharedPreferences defPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            int openCount = defPrefs.getInt("openCount", 0);
            SharedPreferences.Editor editor = defPrefs.edit();
            // The modulo wraps the stored count back to 0 after it reaches 4, so it never grows
            // without bound.
            editor.putInt("openCount", (openCount + 1) % 5);
            editor.commit();

            // Every fifth launch asks for a rating
            if(openCount == 4) {
                showRateDialog();
            }

        } catch (Exception ex) {}
    }

    /**
     * Stored values replace the field defaults one by one. If a stored value has the wrong type,
     * the fields before it keep their new values and the rest keep their defaults.
     */
    private void loadAdProbabilities() {
        try {
            this.connectAdProb = appPrefs.getInt("connectAdProb", this.connectAdProb);
            this.resumeAdProb = appPrefs.getInt("resumeAdProb", this.resumeAdProb);
            this.launchAdProb = appPrefs.getInt("launchAdProb", this.launchAdProb);
            this.bannerProb = appPrefs.getInt("bannerProb", this.bannerProb);
            this.shareProb = appPrefs.getInt("shareProb", this.shareProb);
            this.rateProb = appPrefs.getInt("rateProb", this.rateProb);


        } catch (Exception ex) {}
    }

    /**
     * Runs only after VPN permission is granted. It fills the stored "vpn" profile from settings
     * and prefs, then starts VpnStartThread. A null profile or a settings failure throws into the
     * outer catch instead.
     */
    private void configureAndStartVpn() {
        this.vpnProfile = de.blinkt.openvpn.core.r.a(this)
                .a("vpn");

        try {
            // Username and group are joined with a single space into one login name.
            this.vpnProfile.username = settingsStore.getString("username") + " " + settingsStore.getString("vpnGroup");
            this.vpnProfile.password = "";
            this.vpnProfile.serverName = settingsStore.getString("serverIp");

            // For example, portIndex 5 is odd, so TCP is used, and 5 / 2 = 2 selects portList[2].
            // portIndex 0 gives UDP on portList[0].
            this.portIndex = this.appPrefs.getInt("portIndex", 0);
            // Set to UDP on even port index; each pair of indexes shares one port
            boolean useUdp = this.portIndex % 2 == 0;
            // Java integer division truncates toward zero, so -1 / 2 is 0 and -1 % 2 is -1. An
            // index of -1 therefore means TCP on portList[0].
            int portListIndex = this.portIndex / 2;

            if (useUdp) {
                this.vpnProfile.useUdp = true;
                this.vpnProfile.useTcp = false;
            } else {
                this.vpnProfile.useUdp = false;
                this.vpnProfile.useTcp = true;
            }

            try {
                // A portIndex of 12 or more, or below -1, throws here. It then falls back to
                // UDP on port 80 regardless of the parity chosen above.
                this.vpnProfile.serverPort = this.portList[portListIndex];
            } catch (Exception ex) {
                // Port index not in list: default to port 80
                this.vpnProfile.useUdp = true;
                this.vpnProfile.useTcp = false;
                this.vpnProfile.serverPort = "80";
            }

        } catch (Exception e) {
            // After an error the dialog is shown and the attempt ends: the VPN is not started
            // with a missing or half-set profile.
            this.showErrorMessage(e.getMessage());
            this.saveBoolean("connecting", false);
            this.updateStatusText();
            return;
        }

        // Reached only with a fully set profile. The start runs on its own thread so that this
        // method does not wait for it.
        this.resetState();
        new VpnStartThread(this).start();
    }

    /**
     * finishAndRemoveTask exists only from API 21, so older versions just call finish().
     * System.exit(0) then ends the whole process.
     */
    @TargetApi(21)
    final void exitApp() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                finishAndRemoveTask();
            }
            finish();
            System.exit(0);
        } catch (Exception e) {
        }
    }

    /**
     * The loading screen stays up while AccountLoadTask runs, because this screen is used before
     * any username is stored.
     */
    private void loadAccountInfo() {

        this.showLoadingScreen();
        AccountLoadTask task = new AccountLoadTask(this);
        task.execute(new String[0]);
    }


    /**
     * Runs once a username is known. It starts InitTask, may show a launch ad, resets the
     * connection flags and makes sure a "vpn" profile exists.
     */
    final void setupMainScreen() {
        InitTask task = new InitTask(this);
        task.execute(new String[0]);

        this.showLaunchAdIfDue();

        // Set connecting and connected states to false
        SharedPreferences.Editor ed = this.appPrefs.edit();
        // Flags stored by an earlier process would otherwise show a connected state with no
        // tunnel, and startConnecting would ignore the first tap.
        ed.putBoolean("connecting", false);
        ed.putBoolean("connected", false);
        ed.commit();

        de.blinkt.openvpn.core.r.a(getApplicationContext());
        currentProfile = de.blinkt.openvpn.core.r.a(getApplicationContext()).a("vpn");
        // With no stored profile, the one bundled in the assets is imported asynchronously
        // instead.
        if (currentProfile == null) {
            Uri uri = Uri.parse("file:///android_asset/vpn.ovpn");
            loadConfigFromUri(uri);
        }
        connectButton = (Button) findViewById(R.id.connectVpnButton);
        infoText = (TextView) findViewById(R.id.infoText);

        findViewById(R.id.shareLayout).setOnClickListener(new ShareClickListener(this));
        connectButton.setOnClickListener(new ConnectClickListener(this));
    }

    /**
     * Tries the store app first and uses the web listing if no app handles the market link. The
     * fallback startActivity is not guarded.
     */
    final void openStoreListing() {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(Uri.parse("market://details?id=com.zenvalia.website.app.vpn.proxy"));
        if (!startActivitySafely(goToMarket)) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.zenvalia.website.app.vpn.proxy");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Posts the refresh to the UI thread, so the call works from any thread.
     */
    private void refreshStatusOnUi() {
        this.runOnUiThread(new StatusRefreshRunnable(this));
    }

    public void NewVersionClick(View view) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(Uri.parse("market://details?id=com.zenvalia.website.app.vpn.proxy"));
        if (!startActivitySafely(goToMarket)) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.zenvalia.website.app.vpn.proxy");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Both flags must be false, so repeated taps while a connect is running do nothing.
     */
    public void startConnecting() {
        if (!appPrefs.getBoolean("connecting", false) && !appPrefs.getBoolean("connected", false)) {
            SharedPreferences.Editor ed = appPrefs.edit();
            ed.putBoolean("connecting", true);
            ed.commit();

            // Looks the profile up again by name at each connect, so a profile imported since
            // setup is picked up.
            currentProfile = de.blinkt.openvpn.core.r.a(getApplicationContext()).a("vpn");
            applyProfile(currentProfile);
        }
    }

    /**
     * resId is a string resource, as returned by checkProfile, shown under a fixed title.
     */
    void showErrorDialog(int resId) {
        // AlertDialog with OK button when error
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.config_error_found);
        dialog.setMessage(resId);
        dialog.setPositiveButton(android.R.string.ok, new ErrorOkListener(this));
        dialog.show();
    }

    /**
     * Swallows any failure, for example when the dialog cannot be shown for this activity, so
     * callers on error paths go on.
     */
    void showErrorMessage(String message) {
        // AlertDialog with OK button when error
        try {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Fast VPN");
        dialog.setMessage(message);
        dialog.setPositiveButton(android.R.string.ok, new MessageOkListener(this));
            dialog.show();
        } catch (Exception ex) {}
    }

    /**
     * Called on every VPN state change; keeps the stored connection flags in sync
     * and reacts to fatal and TUN errors.
     * @param state
     * @param msg
     * @param localizedResId
     * @param level
     */
    @Override
    public void a(String state, String msg, int localizedResId,
                                 w level) {
        // Both flag writes come before the error checks. The stored state therefore follows the
        // level even if the state or message is null and a contains() call throws.
        try {
            // A not-connected level ends a session or a connect attempt, so both flags are cleared
            // when either is set.
            if (level == w.LEVEL_NOTCONNECTED || level == w.UNKNOWN_LEVEL || level == w.LEVEL_AUTH_FAILED) {
                if (appPrefs.getBoolean("connected", false) || appPrefs.getBoolean("connecting", false)) {
                    SharedPreferences.Editor editor = appPrefs.edit();
                    editor.putBoolean("connected", false);
                    editor.putBoolean("connecting", false);
                    editor.commit();
                }
            } else if (level == w.LEVEL_CONNECTED) {
                SharedPreferences.Editor editor = appPrefs.edit();
                editor.putBoolean("connected", true);
                editor.putBoolean("firstconnected", true);
                editor.putBoolean("connecting", false);
                editor.commit();
            }


            // The fatal-error handling runs on the UI thread because this callback may run on a
            // VPN worker thread.
            if(state.contains("FATAL")) {
                runOnUiThread(new FatalErrorRunnable(this));
            }

            updateStatusText();

            // Records the TUN failure so that other code can react, then posts the UI reaction.
            if(msg.contains("Cannot open TUN")) {
                this.tunError = true;
                this.runOnUiThread(new TunErrorRunnable(this));
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Kept as a separate step between applyProfile and prepareVpn; it adds nothing of its own.
     */
    void checkAndConnect() {
        prepareVpn();
    }

    /**
     * The ad manager must report an ad ready, and more seconds than adInterval must have passed
     * since "interstitialLastShow". For example, with the default 180, an ad last shown 100
     * seconds ago is skipped and false is returned.
     */
    public boolean maybeShowInterstitial(int prob) {
        boolean interstitialShown;
        try {
            interstitialShown = true;
            int adInterval = 180;
            Time now = new Time();
            now.setToNow();

            try {
                // adInterval is stored as a string. A missing or non-numeric value keeps 180
                // seconds.
                adInterval = Integer.parseInt(appPrefs.getString("adInterval", "180"));
            } catch (Exception ex) {
            }

            // Only show an interstitial once the configured interval has passed since the last one
            if (this.adManager != null && this.adManager.isAdReady()
                    && TimeUnit.MILLISECONDS.toSeconds(now.toMillis(true) - appPrefs.getLong("interstitialLastShow", 0L)) > adInterval) {
                // The loading screen covers the UI until the ad closes. closeInterstitialAd hides
                // it again.
                this.showLoadingScreen();
                try {
                    // The result stays true whenever the ready-and-interval test passes, even when
                    // the paused branch shows no ad.
                    if (this.isResumed) {
                        this.adManager.showAd();
                    } else {
                        this.connectPending = false;
                        this.hideLoadingScreen();
                    }
                } catch (Exception error) {
                    connectPending = false;
                    closeInterstitialAd();
                }
            } else {
                interstitialShown = false;
            }

        } catch (Exception ex) {
            connectPending = false;
            closeInterstitialAd();
            interstitialShown = false;
        }

        return interstitialShown;

    }

    void prepareVpn() {
        // checkProfile returns a string resource id, and any value other than no_error_found is
        // shown as a config error.
        int i = vpnProfile.checkProfile(this);

        if (i!= R.string.no_error_found) {
            showErrorDialog(i);
            return;
        }

        // Ok check for permission
        Intent intent = VpnService.prepare(MainActivity.this);


        // Check if we want to fix /dev/tun
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // These two settings are read from the default prefs, not from the private prefs file used
        // for connection state.
        boolean useCm9Fix = prefs.getBoolean("useCM9Fix", false);
        boolean loadTunModule = prefs.getBoolean("loadTunModule", false);


        if (loadTunModule) {
            runRootCommand("insmod /system/lib/modules/tun.ko");
        }



        // An insmod that succeeded above has already set hasRootAccess, so the ownership command
        // is then skipped.
        if (useCm9Fix && !hasRootAccess) {
            runRootCommand("chown system /dev/tun");
        }




        // VpnService.prepare gives back an intent only when the user still has to grant VPN
        // permission, and null when permission is already granted.
        if (intent != null) {

            VpnStatus.a("USER_VPN_PERMISSION", "",
                    R.string.state_user_vpn_permission, w.LEVEL_WAITING_FOR_USER_INPUT);

            try {
                // Start the query
                startActivityForResult(intent, VPN_PERMISSION_REQUEST_CODE);
            } catch (ActivityNotFoundException ane) {
                VpnStatus.a(R.string.no_vpn_support_image);
                resetState();
                finish();
                System.exit(0);


            }
        } else {
            // Feeds the granted case into the same handler as the permission dialog, so both paths
            // end in configureAndStartVpn.
            onActivityResult(VPN_PERMISSION_REQUEST_CODE, Activity.RESULT_OK, null);
        }

    }

    /**
     * The Handler binds to the calling thread's Looper, so the caller needs one, as the UI thread
     * has. The runnable always fires after 1000 ms and receives seconds as an argument.
     */
    public void showAdAfterDelay(int seconds) {
        Handler handler = new Handler();
        handler.postDelayed(new DelayedAdRunnable(this, seconds), 1000);
    }

    void resetState() {
    }

    /**
     * The "Rate it" action sits on the negative button and "Not now" on the positive one; each has
     * its own listener.
     */
    private void showRateDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Love using " + getString(R.string.app_name));
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setMessage("If you enjoy using " + getString(R.string.app_name) + ", please take a moment to rate us with a 5-stars. Thank you!");
        dialog.setPositiveButton("Not now", new RateLaterListener(this));

        dialog.setNegativeButton("Rate it", new RateNowListener(this));

        dialog.show();
    }

    void showShareDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Sharing is caring");
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setMessage("Share " + getString(R.string.app_name) + " with your friends. Thank you!");
        dialog.setPositiveButton("Not now", new ShareLaterListener(this));

        dialog.setNegativeButton("Share", new ShareListener(this));

        dialog.show();
    }

    /**
     * Called after an ad closes or fails. It hides the loading screen, tells the ad manager, and
     * runs a connect that was put off for the ad.
     */
    public void closeInterstitialAd() {
        try {
            hideLoadingScreen();
            if (adManager != null) {
                adManager.onInterstitialClosed();
            }
            // toggleVpnConnection clears connectPending at its end, so one close triggers at most
            // one toggle.
            if (this.connectPending) {
                toggleVpnConnection(true);
            }
        } catch (Exception ignored){}
    }

    /**
     * Posts to the UI thread, which lets the status callback call it from its own thread.
     */
    public void updateStatusText() {
        this.runOnUiThread(new StatusUpdateRunnable(this));
    }

    /**
     * Opens the system chooser with a plain-text subject and message that include the store link.
     */
    void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Fast VPN");
        intent.putExtra(Intent.EXTRA_TEXT, "Fast VPN unblocks websites and apps, secures your internet connection when using public wifi hotspots.\n" +
                "Get it for free on Android!\n" +
                "\n" +
                "https://play.google.com/store/apps/details?id=com.zenvalia.website.app.vpn.proxy");
        startActivity(Intent.createChooser(intent, "Share Fast VPN"));
    }

    /**
     * Loading goes through the UI thread, so the call works from any thread.
     */
    public void loadBannerOnUi() {
        runOnUiThread(new BannerLoadRunnable(this));
    }

    /**
     * Any failure is ignored, for example when the loading view is absent from the current layout.
     */
    void showLoadingScreen() {
        try {
            RelativeLayout loadingScreen = (RelativeLayout) findViewById(R.id.loadingScreen);
            loadingScreen.setVisibility(View.VISIBLE);
        } catch (Exception error) {}
    }

    /**
     * Unlike showLoadingScreen, this does not catch a missing view.
     */
    void hideLoadingScreen() {
        RelativeLayout loadingScreen = (RelativeLayout) findViewById(R.id.loadingScreen);
        loadingScreen.setVisibility(View.GONE);
    }

    /**
     * Shows the launch interstitial if the launch ad chance hits,
     * otherwise hides the loading screen.
     */
    final void showLaunchAdIfDue() {
        // When the roll hits, the loading screen stays up until DelayedAdRunnable shows the ad or
        // dismisses it. Otherwise the screen is hidden at once.
        if (this.rollChance(launchAdProb)) {

            this.showLoadingScreen();

            // Show Interstitial ad
            this.loadLaunchInterstitial();

            // Delay show interstitial or dismiss loading screen
            this.showAdAfterDelay(10);

        } else {
            this.hideLoadingScreen();
        }
    }

    /**
     * Builds a new ad object on every call and starts loading it. LaunchAdListener handles load
     * and close events, and failures are ignored.
     */
    public void loadLaunchInterstitial() {

        try {
            // The instance is replaced on each call, so any earlier launch ad is dropped.
            launchInterstitialAd = new InterstitialAd(this);
            launchInterstitialAd.setAdUnitId(this.launchInterstitialAdUnit);

            // Set the AdListener.
            launchInterstitialAd.setAdListener(new LaunchAdListener(this));

            // Load ads into Interstitial Ads
            AdRequest adRequest = new AdRequest.Builder().build();
            launchInterstitialAd.loadAd(adRequest);

        } catch (Exception ex) {}
    }

    /**
     * Preloads an ad for a later onStart. onPause calls this only while no instance exists, so it
     * is built once per activity.
     */
    public void loadResumeInterstitial() {

        try {
            resumeInterstitialAd = new InterstitialAd(this);
            resumeInterstitialAd.setAdUnitId(this.resumeInterstitialAdUnit);

            // Set the AdListener.
            resumeInterstitialAd.setAdListener(new ResumeAdListener(this));

            // Load ads into Interstitial Ads
            AdRequest adRequest = new AdRequest.Builder().build();
            resumeInterstitialAd.loadAd(adRequest);

        } catch (Exception ex) {}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the VPN permission code and the import code are handled; other codes reach only the
        // superclass.
        if (requestCode == VPN_PERMISSION_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                configureAndStartVpn();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                //User does not want us to start, so we just vanish
                VpnStatus.a("USER_VPN_PERMISSION_CANCELLED", "",
                        R.string.state_user_vpn_permission_cancelled, w.LEVEL_NOTCONNECTED);
                finish();
                System.exit(0);
            }
        } else if (requestCode==IMPORT_PROFILE_REQUEST_CODE){
            // The profile UUID comes from the returned intent's extra and is passed on to r.a.
            String profileUUID = data.getStringExtra("vpn.openvpn.profileUUID");
            de.blinkt.openvpn.core.r.a(this, profileUUID);
        }
    }

    @Override
    public void onBackPressed() {
        // The ad manager may consume the back press
        if( this.adManager != null && this.adManager.handleBackPressed() ) {
            // No backbutton
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_connection);

        // Turns off HTTP keep-alive for this process's HttpURLConnection use.
        System.setProperty("http.keepAlive", "false");

        try {
            this.random = new Random();
        } catch (Exception ex) {

        }

        this.settingsStore = new SettingsStore(this);
        // All connection flags and ad settings live in this file.
        this.appPrefs = getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Default prefs are used here alongside the private file that holds flags and ad settings.
        this.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Set ad probabilities
        this.loadAdProbabilities();
        // Set username
        try {
            this.username = settingsStore.getString("username");
        } catch (Exception e) {
            // error
            this.showErrorMessage(e.getMessage());
        }

        // The ad manager gets the connect ad unit, because its ads are the ones shown around
        // connect toggles.
        this.adManager = new AdManager(this, this.connectInterstitialAdUnit);

        this.refreshStatusOnUi();

        // Show banner
        loadBannerOnUi();

        // An empty username means no account yet, so the account load runs before the main screen.
        if (username.isEmpty()) {
            loadAccountInfo();
        } else {
            setupMainScreen();
        }

        // Start flurry
        try {
            // Starts the analytics session; any failure is ignored so that startup goes on.
            com.flurry.android.b.a(false);
            com.flurry.android.b.a(this, "YOUR_FLURRY_API_KEY");
        } catch (Exception ex){}

        // Events
        this.trackAppOpen();
    }


    @Override
    protected void onDestroy() {
        // Releases the banner, the status listener, the service binding and the ad manager, each
        // guarded, so one failure does not skip the rest.
        super.onDestroy();
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }

        try {
            VpnStatus.b(this);
        } catch (Exception ex) {
        }

        try {
            if (vpnServiceConnection != null) {
                unbindService(vpnServiceConnection);
                vpnServiceConnection = null;
                vpnService = null;
            }
        } catch (Exception ex) {

        }


        if (this.adManager!=null) {
            this.adManager.onDestroy();
            this.adManager = null;
        }

        this.settingsStore = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared first, so any interstitial request during the pause finds the activity not
        // resumed.
        this.isResumed = false;
        // The resume interstitial is preloaded on pause only when the resume chance is nonzero and
        // no instance exists yet. It is created at most once per activity instance.
        if (this.resumeAdProb != 0 && this.resumeInterstitialAd == null) {
            this.loadResumeInterstitial();
        }

        if (bannerAdView != null) {
            bannerAdView.pause();
            bannerAdView.setEnabled(false);
        }


        try {
            VpnStatus.b(this);
        } catch (Exception ex) {
        }

        try {
            // The connection is unbound and both fields are set to null, so onResume builds a new
            // binding.
            if (vpnServiceConnection != null) {
                unbindService(vpnServiceConnection);
                vpnServiceConnection = null;
                vpnService = null;
            }
        } catch (Exception ex) {

        }


        if (this.adManager!=null) {
            this.adManager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the binding and status registration below, so ads can show again once the
        // activity is in front.
        this.isResumed = true;


        if (bannerAdView != null) {
            bannerAdView.resume();
            bannerAdView.setEnabled(true);
        }
if (this.adManager!=null) {
    this.adManager.onResume();
}


        try {

            // A new connection object each time pairs with the unbind in onPause. BIND_AUTO_CREATE
            // starts the service if it is not running.
            vpnServiceConnection = new VpnServiceConnection(this);
            // Registers for status updates before binding, so the first update after the bind
            // reaches a(...).
            VpnStatus.a(this);
            Intent intent = new Intent(this, OpenVPNService.class);
            intent.setAction("de.blinkt.openvpn.START_SERVICE");
            bindService(intent, vpnServiceConnection, Context.BIND_AUTO_CREATE);
            updateStatusText();

        } catch (Exception ex) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.adManager!=null) {
            this.adManager.onStart();
        }

        // Shows only a resume ad that is already loaded. On the first start nothing is preloaded
        // yet, so no ad is shown.
        if (this.rollChance(this.resumeAdProb)) {
            this.showResumeInterstitial();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.adManager!=null) {
            this.adManager.onStop();
        }

        try {
            VpnStatus.b(this);
            // Unbinds only when the service reference is set. onPause normally clears it before
            // onStop runs.
            if (vpnService!=null){
                unbindService(vpnServiceConnection);
            }
        } catch (Exception ex) {}
    }

    public void showResumeInterstitial() {

        // An ad that is not yet loaded is skipped rather than waited for.
        if (resumeInterstitialAd!=null && resumeInterstitialAd.isLoaded()) {
            resumeInterstitialAd.show();
        }
    }

    public void onLoadingDone() {
        try {
            // Records that loading no longer needs to be shown, even when the screen stays
            // visible.
            this.shouldShowLoading = false;
            // The screen is hidden and the status refreshed only once loadingDone is already true.
            if (this.loadingDone) {
                RelativeLayout loadingScreen = (RelativeLayout) findViewById(R.id.loadingScreen);
                loadingScreen.setVisibility(View.GONE);
                this.updateStatusText();
            }
        } catch (Exception error) {
        }
    }
}
