/*
 * Robolectric tests that click MainActivity's share area, its rating prompt and its update link,
 * and check which dialog appears and which intent each button starts. Each test runs
 * startLoggedIn, clicks a view, reads the most recent AlertDialog through its shadow, clicks a
 * button, and then reads the next started activity after running the main looper.
 */
package com.zenvalia.website.app.vpn.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 7 to 9: the share dialog, the rate dialog and the update link. */
public class DialogsTest extends AppTestBase {
    /**
     * One listing path backs all three checks: the share text must contain it, and the market: and
     * https URIs are built from it.
     */
    private static final String LISTING = "details?id=com.zenvalia.website.app.vpn.proxy";

    /**
     * Gives whichever dialog was shown last, so each call refers to the dialog opened by the click
     * just before it.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The activity started by the last click; dialog buttons act on the main looper's next turn. */
    private Intent nextStarted() {
        // Without running the looper first, the button's handler has not run yet, and
        // getNextStartedActivity would return null.
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the intent also removes it from the shadow's queue, so each call sees the next
        // started activity in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void shareAreaOpensTheShareDialog() throws Exception {
        startLoggedIn();
        activity.findViewById(R.id.shareLayout).performClick();
        assertEquals("Sharing is caring", shadowOf(dialog()).getTitle().toString());
        // In this dialog the negative button is the one that shares: it is expected to start a
        // chooser that wraps a send intent.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(LISTING));

        // The second round checks that the positive button only dismisses the dialog. The
        // dismissal needs the looper run that follows it.
        activity.findViewById(R.id.shareLayout).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void fifthStartAsksForARatingAndOpensTheStore() throws Exception {
        // The count is stored before the activity is created, so startLoggedIn reads 4 and this
        // start is the fifth, the one expected to ask for a rating.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("openCount", 4).commit();
        startLoggedIn();
        assertEquals("Love using Fast VPN", shadowOf(dialog()).getTitle().toString());
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(Uri.parse("market://" + LISTING), nextStarted().getData());

        // With no store app, the https page opens.
        Uri page = Uri.parse("https://play.google.com/store/apps/" + LISTING);
        // Only the https page gets a handling activity. Checking is switched on after the first
        // store check, so from here the market: intent has no handler, and openStoreListing is
        // expected to open the page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.openStoreListing();
        assertEquals(page, nextStarted().getData());
    }

    @Test
    public void updateLinkOpensTheStoreListing() throws Exception {
        startLoggedIn();
        // The link is found among shareLayout's siblings by its exact text. If no TextView
        // matches, nothing is clicked, nextStarted returns null, and the assertion fails with a
        // NullPointerException.
        ViewGroup screen = (ViewGroup) activity.findViewById(R.id.shareLayout).getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            View child = screen.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals("Update")) {
                child.performClick();
            }
        }
        assertEquals(Uri.parse("market://" + LISTING), nextStarted().getData());
    }
}
