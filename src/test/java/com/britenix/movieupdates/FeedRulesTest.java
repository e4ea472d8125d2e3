/*
 * Runs the periodic worker directly, one stored item and one selected source at a time, then reads
 * back what it stored. check clears the table, inserts the item, selects the source, and has the
 * feed server answer that source's address with the given text. It then runs doWork on a
 * background thread. The tests cover each source's way of matching a name and the link it stores,
 * the quality, bit-depth and codec preferences, discarded items, and the two error statuses.
 */
package com.britenix.movieupdates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;

import androidx.work.testing.TestWorkerBuilder;

import org.junit.Rule;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The matching rules of MovieUpdatesServiceNEW, each source's own, and its error statuses. */
public class FeedRulesTest extends AppTest {

    private static final String YIFY = "https://yts.mx/rss";
    /**
     * One item with two release links that differ in quality, bit depth and codec, so the
     * preferences alone decide which of them matches.
     */
    private static final String YIFY_FEED = "<item><title>The Matrix</title>"
            + "<guid>https://yts.mx/movies/the-matrix-720p-x264</guid>"
            + "<guid>https://yts.mx/movies/the-matrix-1080p-10bit-x265</guid></item>";

    @Rule
    public FeedServer feeds = new FeedServer();

    /**
     * doWork is called on the worker's own executor, and the test blocks on the future until it
     * returns. The stored rows are therefore final when runCheck ends.
     */
    private void runCheck() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        MovieUpdatesServiceNEW worker = TestWorkerBuilder.from(context, MovieUpdatesServiceNEW.class, executor).build();
        executor.submit(worker::doWork).get();
    }

    /** Checks the item alone against one source serving the feed, and gives the stored result. */
    private MovieItem check(MovieItem item, String source, String url, String feed) throws Exception {
        MoviesViewModel viewModel = new MoviesViewModel((Application) context);
        // Earlier checks in the same test leave rows behind. Clearing them keeps get(0) on the
        // item under test.
        for (MovieItem old : storedItems()) viewModel.delete(old);
        insert(item);
        // The source name is stored with a trailing slash.
        prefs().edit().putString("selectedSources", source + "/").apply();
        feeds.serve(url, feed);
        runCheck();
        return storedItems().get(0);
    }

    @Test
    public void eachSourceMatchesTheItemsNameFormAndStoresItsLink() throws Exception {
        assertEquals("https://yts.mx/movies/the-matrix-720p-x264",
                check(movie("The Matrix"), "YIFY", YIFY, "<guid>https://yts.mx/movies/the-matrix-720p-x264</guid>").getUrl());
        // The colon is dropped and spaces become dots, so "Movie: Part 2" matches the dotted
        // release title. The stored link is a lower-cased search for movie.part.2.
        assertEquals("https://rarbgenter.org/torrents.php?search=movie.part.2",
                check(movie("Movie: Part 2"), "RARBG", "https://rarbg.to/rssdd.php?categories=44;45;47;50;51;52;42;46;49;41",
                        "<title>Movie.Part.2.2023.1080p.WEB</title>").getUrl());
        // An episode adds a zero-padded season and episode tag: season 1, episode 2 becomes
        // s01e02, and season 10, episode 12 becomes s10e12.
        assertEquals("https://rarbgenter.org/torrents.php?search=the.show.s01e02",
                check(episode("The Show", 1, 2), "RARBG", "https://rarbg.to/rssdd.php?categories=44;45;47;50;51;52;42;46;49;41",
                        "<title>The.Show.S01E02.1080p.WEB</title>").getUrl());
        // For this source the stored link is a search page for the name joined with plus signs,
        // not the matched torrent path.
        assertEquals("https://1337x.to/search/the+matrix/1/",
                check(movie("The Matrix"), "1337x", "https://1337x.to/trending", "<a href=\"/torrent/1/the-matrix-1999/\">").getUrl());
        assertEquals("https://www.ettvcentral.com/torrents-search.php?search=the.show.s10e12",
                check(episode("The Show", 10, 12), "ETTV", "https://www.ettvcentral.com/rss.php?cat=1,2,3,66,76,80,91,41,7,77,79,89",
                        "<title>The.Show.S10E12.720p</title>").getUrl());
        // The stored link is the comment feed address with its trailing feed part removed.
        assertEquals("https://psa.pm/the-show-s01e02",
                check(episode("The Show", 1, 2), "PSArips", "https://psa.pm/feed/",
                        "<wfw:commentRss>https://psa.pm/the-show-s01e02/feed/</wfw:commentRss>").getUrl());
        // For an episode, the search uses the show name alone, joined with hyphens. For a movie,
        // the name is joined with plus signs.
        assertEquals("https://pahe.li/?s=the-show",
                check(episode("The Show", 1, 2), "Pahe", "https://pahe.li/feed/", "<link>https://pahe.li/the-show-s01e02/</link>").getUrl());
        assertEquals("https://pahe.li/?s=the+matrix",
                check(movie("The Matrix"), "Pahe", "https://pahe.li/feed/", "<title>The Matrix 1999 1080p</title>").getUrl());
        // Another episode than the watched one is no match.
        assertFalse(check(episode("The Show", 1, 3), "RARBG", "https://rarbg.to/rssdd.php?categories=44;45;47;50;51;52;42;46;49;41",
                "<title>The.Show.S01E02.1080p.WEB</title>").isAvailable());
    }

    @Test
    public void qualityBitDepthAndCodecRulesFilterTheReleases() throws Exception {
        // These preferences stay set for the checks below, and each later step changes only some
        // of them. With 1080p, 10bit and x265, only the second guid fits.
        prefs().edit().putString("selectedQuality", "1080p").putString("bitDepthSetting", "10bit")
                .putString("selectedCodec", "x265").apply();
        assertEquals("https://yts.mx/movies/the-matrix-1080p-10bit-x265", check(movie("The Matrix"), "YIFY", YIFY, YIFY_FEED).getUrl());

        // The first guid now fits the 720p quality but fails the x265 codec rule that is still
        // set, and the second fails the quality rule, so nothing matches.
        prefs().edit().putString("selectedQuality", "720p").putString("bitDepthSetting", "").apply();
        assertFalse(check(movie("The Matrix"), "YIFY", YIFY, YIFY_FEED).isAvailable());

        // With the codec rule cleared, neither guid is 2160p, so nothing matches. The same 2160p
        // rule rejects the 720p title in the check below.
        prefs().edit().putString("selectedQuality", "2160p").putString("selectedCodec", "").apply();
        assertFalse(check(movie("The Matrix"), "YIFY", YIFY, YIFY_FEED).isAvailable());
        // ETTV applies the rules to the dotted name as well as the spaced one.
        assertFalse(check(episode("Some Show", 1, 2), "ETTV", "https://www.ettvcentral.com/rss.php?cat=1,2,3,66,76,80,91,41,7,77,79,89",
                "<title>Some.Show.S01E02.720p.WEB.x264</title>").isAvailable());
    }

    @Test
    public void discardedItemsAreSkipped() throws Exception {
        // A discarded item is not checked, even though the feed holds a match: it stays
        // unavailable and no notification is posted.
        MovieItem discarded = movie("The Matrix");
        discarded.setDiscarded(true);
        MovieItem stored = check(discarded, "YIFY", YIFY, YIFY_FEED);

        assertFalse(stored.isAvailable());
        assertTrue(shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void failedConnectionStopsTheCheckAndAnErrorAnswerIsReported() throws Exception {
        insert(movie("Alien"), movie("Dune"));
        // The server reads each request to this address and then closes the connection without
        // answering.
        feeds.refuse(YIFY);
        runCheck();
        // The first item gets the status; the second is never checked.
        assertEquals(new HashSet<>(Arrays.asList("Connection failed", null)), new HashSet<>(Arrays.asList(
                storedItems().get(0).getStatusText(), storedItems().get(1).getStatusText())));

        // No answer is registered for the address this source fetches, so the feed server replies
        // 404. That reply is stored as a read error, and no link is stored.
        MovieItem answered404 = check(movie("Alien"), "1337x", "https://yts.mx/elsewhere", "");
        assertEquals("Error reading site", answered404.getStatusText());
        assertNull(answered404.getUrl());
    }
}
