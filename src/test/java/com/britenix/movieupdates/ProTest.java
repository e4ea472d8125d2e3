/*
 * Drives the Pro upgrade screen and the watchlist under Robolectric to check that Pro comes only
 * from a purchase that billing reports, and how the free and Pro versions differ. Each test seeds
 * stored items and preferences through the inherited AppTest helpers, starts a screen and taps its
 * views. It then runs the main looper so that posted dialogs and animations settle before
 * asserting. In the free tests, the positive button of each dialog offering Pro is expected to
 * start UpgradeActivity, which nextActivity reads back. The Pro tests call becomePro before
 * starting the watchlist.
 */
package com.britenix.movieupdates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The purchase check, Pro's paths, and the ads of the free version. */
public class ProTest extends AppTest {

    /**
     * Reads the intent the activity last started. Robolectric's getNextStartedActivity removes it
     * from the queue, so a second call sees the next launch. If nothing was started, the chained
     * getComponent throws.
     */
    private String nextActivity(MainActivityNEW activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void upgradeGrantsProOnlyForAPurchaseThatBillingReports() {
        // setup takes the screen through create, start and resume, so its buttons are wired before
        // they are clicked.
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        // With no purchase recorded, Buy reports a cancelled purchase and Restore finds none, and
        // isPro must stay false after both.
        upgrade.findViewById(R.id.btnBuy).performClick();
        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());
        upgrade.findViewById(R.id.btnRestore).performClick();
        assertEquals("No purchase found", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("isPro", false));

        // Records a purchase of the Pro product id for billing to report, so the next Restore
        // finds it.
        BillingClient.recordTestPurchase(context, UpgradeActivity.PRO_PRODUCT_ID);
        upgrade.findViewById(R.id.btnRestore).performClick();
        // Only the start of the toast is checked, and then the isPro flag is read back from the
        // preferences.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Purchase restored"));
        assertTrue(prefs().getBoolean("isPro", false));
    }

    @Test
    public void freeLimitOffersProOrAnAdThatOpensTheAddSheet() {
        // Ten stored movies reach the free limit, and the count passed to startWatchlist matches
        // what was inserted.
        for (int i = 0; i < 10; i++) insert(movie("Movie " + i));
        MainActivityNEW activity = startWatchlist(10);

        activity.findViewById(R.id.fab).performClick();
        // Runs the work posted on the main looper so the limit dialog is showing before its title
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Free limit reached", dialogTitle());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(UpgradeActivity.class.getName(), nextActivity(activity));

        // A second tap brings the dialog back, and its negative button still opens the add sheet,
        // which is found by its fragment tag.
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("add new item dialog"));
    }

    @Test
    public void freeVersionShowsBannerAndInterstitialThatOffersPro() {
        // Two movies stay under the limit, so the + button opens the add sheet directly.
        insert(movie("Dune"), movie("Alien"));
        MainActivityNEW activity = startWatchlist(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextInputLayout) latestDialog().findViewById(R.id.title)).getEditText().setText("Tenet");
        // After a new title is saved and the looper idles, the latest dialog is the interstitial
        // offering Pro.
        latestDialog().findViewById(R.id.add).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The positive button of "Remove all ads" also leads to UpgradeActivity.
        assertEquals("Remove all ads", dialogTitle());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(UpgradeActivity.class.getName(), nextActivity(activity));
    }

    @Test
    public void proHidesTheBannerAndAddsPastTheLimit() {
        for (int i = 0; i < 10; i++) insert(movie("Movie " + i));
        becomePro();
        MainActivityNEW activity = startWatchlist(10);

        // For Pro the banner's layout height is checked, not its visibility, and it is 0.
        assertEquals(0, activity.findViewById(R.id.adView).getLayoutParams().height);
        // Past ten items, + still opens the add sheet for a Pro user.
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("add new item dialog"));
    }

    /**
     * Fakes a rightward swipe across one row. It touches down at x=5, then makes ten moves 20 ms
     * apart, each 28 px further (x=33, 61 … 285), and lifts at 220 ms at x=285. All events go to
     * the list.
     */
    private void swipe(MainActivityNEW activity, int position) {
        View row = row(activity, position);
        // Using the row's top plus half its height keeps every event inside that row.
        float y = row.getTop() + row.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        list(activity).dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 1; i <= 10; i++) {
            list(activity).dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE, 5 + i * 28, y, 0));
        }
        list(activity).dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, 285, y, 0));
        // Advances the clock 500 ms so the swipe animation and the work it posts finish before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void proSwipeDeletesWithUndo() {
        insert(movie("Dune"), movie("Alien"));
        becomePro();
        MainActivityNEW activity = startWatchlist(2);

        // Swiping row 0 away and then tapping the snackbar action undoes the removal. Idling 5 s
        // lets the snackbar time out, and both items are still stored.
        swipe(activity, 0);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, storedItems().size());

        // A second swipe with no undo shows "Removed". Once 5 s pass, the deletion is stored and
        // only Alien is left, so row 0 held Dune.
        swipe(activity, 0);
        assertEquals("Removed", ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, storedItems().size());
        assertEquals("Alien", storedItems().get(0).getTitle());
    }
}
