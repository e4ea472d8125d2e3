/*
 * Starts the launcher activity and checks that it starts the watchlist and finishes itself. It
 * then starts the watchlist from that same intent and reads its status line.
 */
package com.britenix.movieupdates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTest {

    @Test
    public void launcherForwardsToWatchlistAndFinishes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        // Robolectric records the intent passed to startActivity without starting the activity, so
        // the test starts it itself below.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivityNEW.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());

        // The watchlist that it opens starts too.
        MainActivityNEW watchlist = Robolectric.buildActivity(MainActivityNEW.class, next).setup().get();
        assertEquals("Service running", ((android.widget.TextView) watchlist.findViewById(R.id.statusText)).getText().toString());
    }
}
