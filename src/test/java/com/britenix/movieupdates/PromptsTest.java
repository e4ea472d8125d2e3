/*
 * Cycles the watchlist through pause, stop, restart and resume under Robolectric to find when the
 * rating prompt appears and what each of its buttons stores. It then seeds the service-failure
 * flag to test the error dialog. Dialogs are compared by identity: if the latest dialog is
 * unchanged after more starts, no new prompt was shown. Flags are read back with a default
 * opposite to the expected value, so a missing key fails the check.
 */
package com.britenix.movieupdates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rating prompt and the service error dialog of the watchlist. */
public class PromptsTest extends AppTest {

    /** Leaves the watchlist and comes back to it, as often as asked. */
    private static void restart(ActivityController<MainActivityNEW> watchlist, int times) {
        // Each cycle counts as one more start of the watchlist. Idling afterwards lets dialogs
        // posted on resume appear.
        for (int i = 0; i < times; i++) watchlist.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratingPromptComesOnThe8thStartLaterAsksAgainRateAndNeverStopIt() {
        // setup is the first start, so six restarts make seven starts with no dialog, and the next
        // one, the eighth start, shows the prompt.
        ActivityController<MainActivityNEW> watchlist = Robolectric.buildActivity(MainActivityNEW.class).setup();
        restart(watchlist, 6);
        assertNull(latestDialog());
        restart(watchlist, 1);
        assertEquals("Would you mind rating the app?", dialogTitle());
        // The negative button defers the prompt.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);

        // After deferring, the dialog showing after six more starts differs from the one showing
        // after the seventh, so the prompt returns.
        restart(watchlist, 6);
        Dialog later = latestDialog();
        restart(watchlist, 1);
        assertNotSame(later, latestDialog());
        // The positive button opens the Play Store page of this package and stores alreadyRated as
        // true.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent rate = shadowOf(watchlist.get()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.britenix.movieupdates", rate.getDataString());
        assertTrue(prefs().getBoolean("alreadyRated", false));

        // With alreadyRated set, seven more starts leave the same latest dialog, so no prompt was
        // shown.
        Dialog rated = latestDialog();
        restart(watchlist, 7);
        assertSame(rated, latestDialog());

        // Clearing the flag brings the prompt back seven starts later, and its neutral button also
        // sets alreadyRated.
        prefs().edit().putBoolean("alreadyRated", false).apply();
        restart(watchlist, 7);
        pressDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(prefs().getBoolean("alreadyRated", false));
    }

    @Test
    public void serviceErrorDialogOkClearsItAndDontShowAgainStopsIt() {
        // The flag is set before setup, so the dialog shows as the watchlist first starts.
        prefs().edit().putBoolean("failedToStartService", true).apply();
        ActivityController<MainActivityNEW> watchlist = Robolectric.buildActivity(MainActivityNEW.class).setup();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        // OK stores the failure flag as false.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().getBoolean("failedToStartService", true));

        // After the flag is set again, a pause and resume shows a new dialog, so the check also
        // runs on resume.
        prefs().edit().putBoolean("failedToStartService", true).apply();
        watchlist.pause().resume();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(error, again);
        // Neutral stops further dialogs: after the next resume, the latest dialog is still the
        // same one.
        again.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        watchlist.pause().resume();
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }
}
