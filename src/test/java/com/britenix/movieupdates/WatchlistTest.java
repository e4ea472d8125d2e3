/*
 * Tests the watchlist screen end to end: the order and display of stored items, the header card,
 * the empty state, the add sheet's validation, search, deleting and the per-row menu. It also
 * covers the one-time import of the older stored list and the padding and diff rules of items.
 * Items and preferences are seeded through AppTest helpers before the activity starts, and rows
 * are read from the list by position. Where the list changes after a posted update, the tests wait
 * with await for the expected count or text before asserting.
 */
package com.britenix.movieupdates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DiffUtil;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class WatchlistTest extends AppTest {

    /**
     * Reads the text of the view with this id under parent. It throws if the id is missing or the
     * view is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoredItemsDiscardedLastAndTheTopCard() {
        // Alien is inserted first but discarded, and it shows below Dune, so discarded items sort
        // last.
        MovieItem discarded = movie("Alien");
        discarded.setDiscarded(true);
        insert(discarded, movie("Dune"));
        // The card drops the trailing "/" of the stored sources.
        prefs().edit().putString("selectedSources", "YIFY/1337x/").putString("selectedQuality", "1080p").apply();

        MainActivityNEW activity = startWatchlist(2);

        assertEquals("Dune", text(row(activity, 0), R.id.title));
        assertEquals("Alien", text(row(activity, 1), R.id.title));
        assertEquals("YIFY/1337x", text(activity.getWindow().getDecorView(), R.id.site));
        assertEquals("1080p", text(activity.getWindow().getDecorView(), R.id.quality));
        assertTrue(text(activity.getWindow().getDecorView(), R.id.lastChecked).startsWith("Last checked: "));
        // With items present, the empty state is gone and search is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.no_content_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search).getVisibility());
    }

    @Test
    public void emptyWatchlistShowsNoContentAndHidesSearch() {
        MainActivityNEW activity = startWatchlist(0);
        // Waits for the empty state. With no choices stored, search is then hidden and the card
        // shows "YTS" and "Any".
        await(() -> activity.findViewById(R.id.no_content_layout).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, activity.findViewById(R.id.search).getVisibility());
        assertEquals("YTS", text(activity.getWindow().getDecorView(), R.id.site));
        assertEquals("Any", text(activity.getWindow().getDecorView(), R.id.quality));
    }

    /**
     * Taps + and idles so the sheet is the latest dialog.
     */
    private Dialog openAddSheet(MainActivityNEW activity) {
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return latestDialog();
    }

    private static void type(Dialog sheet, int field, String value) {
        ((TextInputLayout) sheet.findViewById(field)).getEditText().setText(value);
    }

    private static CharSequence error(Dialog sheet, int field) {
        return ((TextInputLayout) sheet.findViewById(field)).getError();
    }

    @Test
    public void addSheetSavesMoviesAndEpisodesAndRefusesBadInput() {
        MainActivityNEW activity = startWatchlist(0);
        Dialog sheet = openAddSheet(activity);

        // An empty title is refused with "Required", and a title with ":" and parentheses is
        // refused while the sheet stays open.
        sheet.findViewById(R.id.add).performClick();
        assertEquals("Required", error(sheet, R.id.title));
        type(sheet, R.id.title, "Dune: Part (Two)");
        sheet.findViewById(R.id.add).performClick();
        assertEquals("Don't include symbols", error(sheet, R.id.title));
        assertTrue(sheet.isShowing());

        // Spaces around the title are trimmed, so it is stored as "Dune" and the sheet closes with
        // a toast.
        type(sheet, R.id.title, "  Dune  ");
        sheet.findViewById(R.id.add).performClick();
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());

        sheet = openAddSheet(activity);
        // A TV entry needs both season and episode, and each shows "Required" when blank.
        sheet.findViewById(R.id.rbTV).performClick();
        type(sheet, R.id.title, "The Show");
        sheet.findViewById(R.id.add).performClick();
        assertEquals("Required", error(sheet, R.id.season));
        assertEquals("Required", error(sheet, R.id.episode));
        assertTrue(sheet.isShowing());
        type(sheet, R.id.season, "2");
        type(sheet, R.id.episode, "5");
        sheet.findViewById(R.id.add).performClick();
        assertFalse(sheet.isShowing());

        // Stored order follows insertion, and the second row shows the numbers unpadded, as
        // "Season 2 Episode 5".
        await(() -> list(activity).getAdapter().getItemCount() == 2);
        MovieItem dune = storedItems().get(0);
        MovieItem show = storedItems().get(1);
        assertEquals("Dune", dune.getTitle());
        assertFalse(dune.isTvSeries());
        assertEquals(0, dune.getSeason() + dune.getEpisode());
        assertTrue(show.isTvSeries());
        assertEquals(2, show.getSeason());
        assertEquals(5, show.getEpisode());
        assertEquals("Season 2 Episode 5", text(row(activity, 1), R.id.seriesDetails));
    }

    @Test
    public void searchFiltersTitlesIgnoringCaseAndEmptyQueryRestores() {
        insert(movie("Dune"), episode("Alien Earth", 1, 2), movie("Dune Messiah"));
        MainActivityNEW activity = startWatchlist(3);
        SearchView search = activity.findViewById(R.id.search);

        // Matching ignores case: "dUNE" keeps both Dune titles in stored order, with Dune Messiah
        // second.
        search.setQuery("dUNE", false);
        await(() -> list(activity).getAdapter().getItemCount() == 2);
        assertEquals("Dune Messiah", text(row(activity, 1), R.id.title));

        // "alien" leaves only the episode, and an empty query brings back all three rows.
        search.setQuery("alien", false);
        await(() -> list(activity).getAdapter().getItemCount() == 1);
        search.setQuery("", false);
        await(() -> list(activity).getAdapter().getItemCount() == 3);
        // The first row held the episode during the search; now it holds a movie again.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.seriesDetails).getVisibility());
    }

    @Test
    public void freeDeleteAsksFirstYesDeletesNoKeeps() {
        insert(movie("Dune"), movie("Alien"));
        MainActivityNEW activity = startWatchlist(2);

        // The free version asks before deleting: No keeps both items, and Yes removes row 0, which
        // is Dune.
        clickRowMenu(activity, 0, R.id.delete);
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, storedItems().size());

        clickRowMenu(activity, 0, R.id.delete);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, storedItems().size());
        assertEquals("Alien", storedItems().get(0).getTitle());
        await(() -> list(activity).getAdapter().getItemCount() == 1);

        // The last row goes from the list too.
        clickRowMenu(activity, 0, R.id.delete);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        await(() -> list(activity).getAdapter().getItemCount() == 0);
    }

    @Test
    public void rowActionsOpenAndMoveBetweenEpisodes() {
        MovieItem found = movie("Dune");
        found.setAvailable(true);
        found.setUrl("https://yts.mx/movies/dune");
        // The episode at season 1, episode 1 is inserted first, so it is row 0, and the found
        // movie with its link is row 1.
        insert(episode("The Show", 1, 1), found);
        MainActivityNEW activity = startWatchlist(2);

        // An item not found yet: a tap says so; no Previous at episode 1, no Not found.
        row(activity, 0).performClick();
        assertEquals("Not available yet", ShadowToast.getTextOfLatestToast());
        // Each openRowMenu call opens the menu afresh to read its items.
        assertFalse(openRowMenu(activity, 0).contains(R.id.prev_episode));
        assertFalse(openRowMenu(activity, 0).contains(R.id.not_found));
        // Next moves the row to episode 2, and Previous brings the stored episode back to 1.
        clickRowMenu(activity, 0, R.id.next_episode);
        await(() -> text(row(activity, 0), R.id.seriesDetails).equals("Season 1 Episode 2"));
        clickRowMenu(activity, 0, R.id.prev_episode);
        assertEquals(1, storedItems().get(0).getEpisode());

        // A found movie: Open views its link; no episode items; Not found clears it.
        assertEquals("Available", text(row(activity, 1), R.id.availability));
        // A movie's menu has no episode items.
        assertFalse(openRowMenu(activity, 1).contains(R.id.next_episode));
        clickRowMenu(activity, 1, R.id.open);
        // Open starts an ACTION_VIEW intent with the stored link, which is recorded on the
        // application.
        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://yts.mx/movies/dune", view.getDataString());
        // Not found clears both the availability flag and the link in storage.
        clickRowMenu(activity, 1, R.id.not_found);
        assertFalse(storedItems().get(1).isAvailable());
        assertNull(storedItems().get(1).getUrl());
    }

    @Test
    public void oldMovieListIsImportedOnceSplitOnTildes() {
        // Splitting the stored string on "~" gives "Dune", "Alien\n" and "null". Only two items
        // result, titled Dune and Alien, so the newline is stripped and "null" yields no item.
        prefs().edit().putString("movie", "Dune~Alien\n~null").apply();
        // Starting twice still leaves two items, so the import runs only once.
        startWatchlist(2);
        startWatchlist(2);

        assertEquals("Dune", storedItems().get(0).getTitle());
        assertEquals("Alien", storedItems().get(1).getTitle());
        assertEquals(2, storedItems().size());
    }

    @Test
    public void episodeNumbersArePaddedAndRowsDifferByIdAndStatus() {
        MovieItem item = episode("The Show", 5, 12);
        // Numbers are zero-padded to two digits: 5 gives "05", 12 stays "12" and 0 gives "00".
        assertEquals("05", item.getSeasonStr());
        assertEquals("12", item.getEpisodeStr());
        item.setEpisode(0);
        assertEquals("00", item.getEpisodeStr());

        // The private static DIFF_CALLBACK is read by reflection.
        DiffUtil.ItemCallback<MovieItem> diff = ReflectionHelpers.getStaticField(MovieAdapter.class, "DIFF_CALLBACK");
        MovieItem other = movie("Other");
        other.setId(7);
        // The other item has id 7, and they are not treated as the same item.
        assertFalse(diff.areItemsTheSame(item, other));
        item.setStatusText("Checking...");
        other.setStatusText("Checking...");
        // The titles differ, yet equal status text makes the contents equal, while a null status
        // on one side makes them differ.
        assertTrue(diff.areContentsTheSame(item, other));
        other.setStatusText(null);
        assertFalse(diff.areContentsTheSame(item, other));
    }
}
