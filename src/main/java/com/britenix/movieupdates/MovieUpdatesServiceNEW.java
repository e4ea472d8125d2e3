/*
 * Background job that checks each watch-list entry not marked discarded against every source
 * chosen in the preferences, looking for a release that matches the entry's title and the
 * preferred quality, bit depth and codec. check reads the preferences into settings and rules,
 * maps the chosen source names to URLs, and then loops over entries and, inside that, over sites.
 * Each fetch runs synchronously through OkHttp, and its response is passed to a Callback. The
 * Callback marks the entry available with an opening URL, sets or clears its status text, and
 * writes it back through MoviesRepository. After each site, an entry flagged available gets a
 * notification with a browser link and skips its remaining sites, while a connection failure ends
 * the whole run.
 */
package com.britenix.movieupdates;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MovieUpdatesServiceNEW extends Worker {

    /**
     * These are final fields with literal initializers, so they are compile-time constants, which
     * lets loadSites use the names and the callback use the URLs as switch case labels. Each name
     * must equal a token stored in the selectedSources preference.
     */
    private final String SITE_1 = "YIFY";
    private final String SITE_2 = "RARBG";
    private final String SITE_3 = "1337x";
    private final String SITE_4 = "ETTV";
    private final String SITE_5 = "PSArips";
    private final String SITE_6 = "Pahe";
    /**
     * The callback picks its parsing rules by switching on the exact URL string, so every URL must
     * stay distinct and identical to the one loadSites adds.
     */
    private final String SITE_1_URL = "https://yts.mx/rss";
    private final String SITE_2_URL = "https://rarbg.to/rssdd.php?categories=44;45;47;50;51;52;42;46;49;41";
    private final String SITE_3_URL = "https://1337x.to/trending";
    private final String SITE_4_URL = "https://www.ettvcentral.com/rss.php?cat=1,2,3,66,76,80,91,41,7,77,79,89";
    private final String SITE_5_URL = "https://psa.pm/feed/";
    private final String SITE_6_URL = "https://pahe.li/feed/";
    /**
     * Field initializers run before the constructor body, so context and sharedPref are ready
     * before check runs. Both come from MyApplication.getAppContext(), not from the context passed
     * to the constructor.
     */
    Context context = MyApplication.getAppContext();
    /**
     * Built by loadSites in the order the sources appear in the preference, which is also the
     * order the sites are fetched for each entry.
     */
    private List<String> checkingSiteURLs;
    /**
     * Holds the source names, followed by the interval as its last element.
     */
    private List<String> settings;
    /**
     * Holds quality, bit depth and codec in that fixed order, which check relies on when it
     * indexes 0, 1 and 2.
     */
    private List<String> rules;
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    private static final String TAG = "MovieUpdatesServiceNEW";

    public MovieUpdatesServiceNEW(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * selectedSources is a slash-separated list that defaults to SITE_1 alone. For example, SITE_1
     * + "/" + SITE_6 with no stored interval gives [SITE_1, SITE_6, "20"].
     */
    private void loadSettings() {
        settings = new ArrayList<>();
        String selectedSourcesStr = sharedPref.getString("selectedSources", SITE_1);
        settings.addAll(Arrays.asList(selectedSourcesStr.split("/")));
        settings.add(String.valueOf(sharedPref.getInt("interval", 20)));
    }

    /**
     * Needs loadSettings to have run first. Names with no case, including the trailing interval
     * string, are skipped, and a name listed twice adds its URL twice, so that site is fetched
     * twice.
     */
    private void loadSites() {
        checkingSiteURLs = new ArrayList<>();
        for (int i = 0; i < settings.size(); i++) {
            switch (settings.get(i)) {
                case SITE_1:
                    checkingSiteURLs.add(SITE_1_URL);
                    break;
                case SITE_2:
                    checkingSiteURLs.add(SITE_2_URL);
                    break;
                case SITE_3:
                    checkingSiteURLs.add(SITE_3_URL);
                    break;
                case SITE_4:
                    checkingSiteURLs.add(SITE_4_URL);
                    break;
                case SITE_5:
                    checkingSiteURLs.add(SITE_5_URL);
                    break;
                case SITE_6:
                    checkingSiteURLs.add(SITE_6_URL);
                    break;
            }
        }
    }

    /**
     * Fills the rules field and returns the same three values as an array, each defaulting to an
     * empty string when unset.
     */
    private String[] loadRules() {
        rules = new ArrayList<>();
        rules.add(sharedPref.getString("selectedQuality", ""));
        rules.add(sharedPref.getString("bitDepthSetting", ""));
        rules.add(sharedPref.getString("selectedCodec", ""));
        return rules.toArray(new String[0]);
    }

    /**
     * The order matters: loadSites reads settings, so loadSettings must come first.
     */
    public void check() {

        loadSettings();
        loadSites();

        String[] rulesArray = loadRules();

        String selectedQuality = rulesArray[0];
        String selectedBitDepth = rulesArray[1];
        String selectedCodec = rulesArray[2];

        // The entry list is loaded once, before any fetch, and each entry object is then changed
        // in place and written back after every site.
        MoviesRepository repository = new MoviesRepository((Application) MyApplication.getAppContext());
        List<MovieItem> itemsList = repository.getMovieItemsList();

        // A single client serves every request in the run.
        OkHttpClient client = new OkHttpClient();
        for (final MovieItem movieItem : itemsList) {
            // Discarded entries are neither fetched nor written back.
            if (!movieItem.isDiscarded()) {

                // A one-element array, because the anonymous Callback can only capture effectively
                // final locals but still needs to set this flag for the code after the fetch.
                final boolean[] brokeOuterLoop = {false};

                String movieName;
                String episodeTitle = null;
                // Title normalisation: "Spider-Man: No Way Home" is lowercased, stripped of
                // punctuation (including the hyphen and colon) and dotted to
                // "spiderman.no.way.home". For a series whose getSeasonStr and getEpisodeStr
                // return 02 and 03, ".s02e03" is appended.
                if (movieItem.isTvSeries()) {
                    movieName = movieItem.getTitle().toLowerCase()
                            .replaceAll("\\p{Punct}", "")
                            .replace(" ", ".") + ".s" + movieItem.getSeasonStr() + "e" + movieItem.getEpisodeStr();
                    // The series title alone, with no season or episode, joined by hyphens (for
                    // example "the-office"). It stays null for films, and the SITE_5 and SITE_6
                    // branches use that to choose their rules.
                    episodeTitle = movieItem.getTitle().toLowerCase()
                            .replaceAll("\\p{Punct}", "").replace(" ", "-");
                } else {
                    movieName = movieItem.getTitle().toLowerCase()
                            .replaceAll("\\p{Punct}", "")
                            .replace(" ", ".");
                }
                Log.d(TAG, "movieName: " + movieName);

                for (final String siteURL : checkingSiteURLs) {

                    // Single-element arrays so the callback can write results that remain visible
                    // after it returns.
                    final String[] openingURL = new String[1];

                    final String[] siteText = {null};

                    final Request request = new Request.Builder()
                            .url(siteURL)
                            .build();

                    // episodeTitle is assigned twice, so it is not effectively final and cannot be
                    // captured directly. These copies can be.
                    String finalMovieName = movieName;
                    String finalEpisodeTitle = episodeTitle;
                    // The worker already runs off the main thread, so the call is made
                    // synchronously below: the callback has run before the availability check.
                    Call call = client.newCall(request);
                    Callback callback = new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                            // The status is written to storage at once, and the flag then makes
                            // check return after this site.
                            movieItem.setStatusText("Connection failed");
                            repository.update(movieItem);

                            brokeOuterLoop[0] = true;
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {

                            // isSuccessful is true only for 2xx codes. Any other code leaves the
                            // entry's availability as it was.
                            if (response.isSuccessful()) {
                                // string() reads the whole body into memory.
                                siteText[0] = response.body().string();
                                // Splitting on '>' leaves each tag's text together with the start
                                // of the next tag. For example, "<guid>LINK</guid>" yields "<guid"
                                // and "LINK</guid", so one element holds the link followed by its
                                // closing-tag marker.
                                String[] elements = siteText[0].split(">");
                                for (String ele : elements) {
                                    // Elements are lowercased to match the lowercase names, so any
                                    // URL taken from an element is lowercase too.
                                    String element = ele.toLowerCase();
                                    switch (siteURL) {
                                        case SITE_1_URL:
                                            // Dots become hyphens, so "the.matrix" is searched as
                                            // "the-matrix". Only the element ending a guid tag can
                                            // match, and it must also contain all three rule
                                            // strings.
                                            if (element.contains(finalMovieName.replace(".", "-")) &&
                                                    element.contains("</guid") &&
                                                    element.contains(selectedQuality) &&
                                                    element.contains(selectedBitDepth) &&
                                                    element.contains(selectedCodec)) {

                                                // Removing the closing-tag marker leaves only the
                                                // guid text, which becomes the link.
                                                openingURL[0] = element.replace("</guid", "");

                                                movieItem.setAvailable(true);
                                                movieItem.setUrl(openingURL[0]);
                                            }
                                            // Status is cleared for every element, matched or not.
                                            // Availability is only ever set to true inside this
                                            // loop, so a match in any element survives the later
                                            // elements.
                                            movieItem.setStatusText(null);
                                            break;
                                        case SITE_3_URL:
                                            if (element.contains(finalMovieName.replace(".", "-")) &&
                                                    element.contains(selectedQuality) &&
                                                    element.contains(selectedBitDepth) &&
                                                    element.contains(selectedCodec)) {

                                                // This page yields no direct link, so a search URL
                                                // is built instead: "the.matrix" becomes
                                                // ".../search/the+matrix/1/".
                                                openingURL[0] = "https://1337x.to/search/" +
                                                        finalMovieName.replace(".", "+") + "/1/";

                                                movieItem.setAvailable(true);
                                                movieItem.setUrl(openingURL[0]);
                                            }
                                            movieItem.setStatusText(null);
                                            break;
                                        case SITE_5_URL:
                                            // Series are matched on the hyphenated title alone,
                                            // with no season, episode or rule strings. Films use
                                            // the hyphenated name without the rules.
                                            if (finalEpisodeTitle != null) {
                                                if (element.contains(finalEpisodeTitle)) {

                                                    // The element is a comment-feed link ending in
                                                    // "/feed/" followed by the closing tag marker.
                                                    // Removing both leaves the post's own link.
                                                    openingURL[0] = element.replace("/feed/</wfw:commentrss", "");

                                                    movieItem.setAvailable(true);
                                                    movieItem.setUrl(openingURL[0]);
                                                }
                                            } else {
                                                if (element.contains(finalMovieName.replace(".", "-"))) {

                                                    openingURL[0] = element.replace("/feed/</wfw:commentrss", "");

                                                    movieItem.setAvailable(true);
                                                    movieItem.setUrl(openingURL[0]);
                                                }
                                            }

                                            movieItem.setStatusText(null);
                                            break;
                                        case SITE_4_URL:
                                            // The name may appear either dotted or with spaces. On
                                            // a match, the link is a search page for the dotted
                                            // name rather than the post itself.
                                            if ((element.contains(finalMovieName) ||
                                                    element.contains(finalMovieName.replace(".", " "))) &&
                                                            element.contains(selectedQuality) &&
                                                            element.contains(selectedBitDepth) &&
                                                            element.contains(selectedCodec)) {

                                                openingURL[0] = "https://www.ettvcentral.com/torrents-search.php?search="
                                                        + finalMovieName.replace("-", "+");

                                                movieItem.setAvailable(true);
                                                movieItem.setUrl(openingURL[0]);
                                            }
                                            movieItem.setStatusText(null);
                                            break;
                                        case SITE_2_URL:
                                            // Needs the dotted name exactly as built, including
                                            // the season and episode suffix for series.
                                            if (element.contains(finalMovieName) &&
                                                    element.contains(selectedQuality) &&
                                                    element.contains(selectedBitDepth) &&
                                                    element.contains(selectedCodec)) {

                                                openingURL[0] = "https://rarbgenter.org/torrents.php?search=" + finalMovieName;

                                                movieItem.setAvailable(true);
                                                movieItem.setUrl(openingURL[0]);
                                            }
                                            movieItem.setStatusText(null);
                                            break;
                                        case SITE_6_URL:
                                            Log.d(TAG, "episodeTitle: " + finalEpisodeTitle);
                                            // Series match on the hyphenated title alone, while
                                            // films need the space-separated name plus all three
                                            // rules.
                                            if (finalEpisodeTitle != null) {
                                                if (element.contains(finalEpisodeTitle)) {
                                                    openingURL[0] = "https://pahe.li/?s=" + finalEpisodeTitle.replace(".", "+");

                                                    movieItem.setAvailable(true);
                                                    movieItem.setUrl(openingURL[0]);
                                                }
                                            } else {
                                                if (element.contains(finalMovieName.replace(".", " ")) &&
                                                        element.contains(selectedQuality) &&
                                                        element.contains(selectedBitDepth) &&
                                                        element.contains(selectedCodec)) {
                                                    openingURL[0] = "https://pahe.li/?s=" + finalMovieName.replace(".", "+");

                                                    movieItem.setAvailable(true);
                                                    movieItem.setUrl(openingURL[0]);
                                                }
                                            }
                                            movieItem.setStatusText(null);
                                            break;
                                    }
                                }
                            } else {
                                // On a non-2xx reply, only the status changes, and the unread
                                // response is closed here.
                                movieItem.setStatusText("Error reading site");
                                response.close();
                            }
                            // The entry is written back after every successful or unsuccessful
                            // reply, whether or not it matched.
                            repository.update(movieItem);
                        }
                    };
                    try {
                        // execute() blocks until the reply arrives. An IOException, whether from
                        // the call or from reading the body inside onResponse, is routed to
                        // onFailure.
                        callback.onResponse(call, call.execute());
                    } catch (IOException e) {
                        callback.onFailure(call, e);
                    }

                    // The flag is not reset before the site loop, so an entry that was already
                    // available when loaded also takes this branch.
                    if (movieItem.isAvailable()) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(movieItem.getUrl()));
                        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Request code 0 is shared, but each intent carries a different data URI,
                        // so the PendingIntents are not treated as equal.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, browserIntent, 0);
                        // Posts on channel id "channel1". On Android 8 and later, a notification
                        // appears only if a channel with that id exists.
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel1")
                                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                                .setContentTitle("\"" + movieItem.getTitle() + "\"" + " is available")
                                .setContentText("Tap here to open in browser")
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true);
                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                        // A random id from 0 to 9999 keeps successive notifications from usually
                        // replacing one another. Equal ids replace the earlier notification.
                        notificationManager.notify((int) (Math.random() * 10000), builder.build());

                        // Leaves the site loop and moves to the next entry. The available flag and
                        // link have already been stored by onResponse.
                        break;
                    } else {
                        // These resets happen after repository.update, so they reach storage only
                        // if a later site's callback writes the entry again.
                        movieItem.setAvailable(false);
                        movieItem.setUrl(null);

                        // a failed connection stops the whole check
                        if (brokeOuterLoop[0]) return;
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        // Reports success whenever check returns, including an early return after a connection
        // failure.
        check();
        return Result.success();
    }
}
