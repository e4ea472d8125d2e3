/*
 * Drives one full background check. A watched movie is stored, the feed server answers the feed
 * request with an item that names it, starting the watchlist enqueues the periodic unique work,
 * and the test driver releases that work. The test then waits for the notification and checks that
 * the stored row became available, with the feed's guid as its link.
 */
package com.britenix.movieupdates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Executors;

public class BackgroundCheckTest extends AppTest {

    @Rule
    public FeedServer feeds = new FeedServer();

    /**
     * Replaces the synchronous executor of the base set-up with a single background thread. The
     * worker then runs on its own thread while await pumps the main looper.
     */
    @Before
    public void runWorkersOffTheMainThread() {
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
    }

    @Test
    public void periodicWorkFindsWatchedMovieStoresItsLinkAndNotifies() throws Exception {
        insert(movie("The Matrix"));
        feeds.serve("https://yts.mx/rss", "<rss><channel><item><title>The Matrix (1999) [1080p]</title>"
                + "<guid>https://yts.mx/movies/the-matrix-1999</guid></item></channel></rss>");

        // The startup check of the watchlist enqueues the periodic work.
        Robolectric.buildActivity(MainActivityNEW.class).setup();
        // Unique work under one name has a single entry, so index 0 is the periodic request.
        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("MOVIE_UPDATES_NOTIFY").get();
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(context);
        // A periodic request runs only once both its constraints and its period delay are marked
        // as met; either call alone leaves it waiting.
        driver.setAllConstraintsMet(work.get(0).getId());
        driver.setPeriodDelayMet(work.get(0).getId());

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // The worker finishes on its own thread, so the test polls instead of reading the
        // notifications at once.
        await(() -> !shadowOf(notificationManager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("channel1", notification.getChannelId());
        assertEquals("\"The Matrix\" is available", shadowOf(notification).getContentTitle());
        MovieItem stored = storedItems().get(0);
        assertTrue(stored.isAvailable());
        assertEquals("https://yts.mx/movies/the-matrix-1999", stored.getUrl());
    }
}
