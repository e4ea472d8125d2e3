/*
 * Tests the watchlist's Check now item, its service menu item and its startup check by reading the
 * unique work named MOVIE_UPDATES_NOTIFY from WorkManager. Each test seeds items and preferences,
 * starts the watchlist and taps a menu item. It then checks the stored items, the status and
 * last-checked labels, and the state of the work. Turning startupCheckEnabled off before the start
 * keeps the queue empty, so only the tap can enqueue work.
 */
package com.britenix.movieupdates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Check now, the service toggle and the startup check of the watchlist. */
public class ServiceTest extends AppTest {

    private List<WorkInfo> work() throws Exception {
        // Blocks on the returned future. An empty list means no work with that name has been
        // enqueued.
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork("MOVIE_UPDATES_NOTIFY").get();
    }

    private static String status(MainActivityNEW activity) {
        return ((TextView) activity.findViewById(R.id.statusText)).getText().toString();
    }

    @Test
    public void checkNowMarksActiveRowsCheckingAndEnqueuesTheWork() throws Exception {
        // The second item is the one built as discarded, and it must keep a null status after the
        // check.
        MovieItem discarded = new MovieItem(false, "Alien", 0, 0, false, true, 0, null, null);
        insert(movie("Dune"), discarded);
        prefs().edit().putBoolean("startupCheckEnabled", false).apply();
        MainActivityNEW activity = startWatchlist(2);
        // With the startup check off, nothing is queued until the menu tap.
        assertTrue(work().isEmpty());

        tapMenu(activity, R.id.check);

        // Only the active row is stored as "Checking...".
        assertEquals("Checking...", storedItems().get(0).getStatusText());
        assertNull(storedItems().get(1).getStatusText());
        assertEquals(WorkInfo.State.ENQUEUED, work().get(0).getState());
        // The label must show the same value that the check stored under lastChecked.
        String lastChecked = prefs().getString("lastChecked", null);
        assertEquals("Last checked: " + lastChecked,
                ((TextView) activity.findViewById(R.id.lastChecked)).getText().toString());
    }

    @Test
    public void checkNowWithNothingLoadedAsksForMovies() throws Exception {
        prefs().edit().putBoolean("startupCheckEnabled", false).apply();
        MainActivityNEW activity = startWatchlist(0);

        tapMenu(activity, R.id.check);

        // With no items, the check only shows a toast and queues nothing.
        assertEquals("Add some movies first", ShadowToast.getTextOfLatestToast());
        assertTrue(work().isEmpty());
    }

    @Test
    public void serviceMenuStopsAndStartsTheWork() throws Exception {
        MainActivityNEW activity = startWatchlist(0);
        // The startup check started it.
        assertEquals(WorkInfo.State.ENQUEUED, work().get(0).getState());
        assertEquals("Service running", status(activity));
        // The menu title offers the opposite of the current state.
        assertEquals("Stop service", menu(activity).findItem(R.id.service).getTitle().toString());

        // Stopping cancels the work and changes both the status text and the menu title, and
        // tapping again re-enqueues the work and restores both.
        tapMenu(activity, R.id.service);
        assertEquals(WorkInfo.State.CANCELLED, work().get(0).getState());
        assertEquals("Service not running", status(activity));
        assertEquals("Start service", menu(activity).findItem(R.id.service).getTitle().toString());

        tapMenu(activity, R.id.service);
        assertEquals(WorkInfo.State.ENQUEUED, work().get(0).getState());
        assertEquals("Service running", status(activity));
        assertEquals("Stop service", menu(activity).findItem(R.id.service).getTitle().toString());
    }
}
