/*
 * Exercises the settings activity and the job service. The feed server serves the feed, and
 * Robolectric's connectivity manager reports the networks the test chooses. The settings test
 * picks spinner entries and saves intervals. The job tests build the service, call onStartJob with
 * hand-made parameters, and check the notification and the finished flag, or the toast shown when
 * no network is up.
 */
package com.britenix.movieupdates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PersistableBundle;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The legacy settings screen and job service, which still run when started. */
public class LegacyTest extends AppTest {

    @Rule
    public FeedServer feeds = new FeedServer();

    /**
     * Builds an available network entry of the given type, connected or disconnected as asked.
     */
    private static NetworkInfo networkInfo(int type, String typeName, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        // A device names its networks; Robolectric's leave the name out.
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }

    /** The networks that the job sees: Wi-Fi connected or not, mobile data off. */
    private void network(boolean wifiConnected) {
        ShadowConnectivityManager connectivity = shadowOf(context.getSystemService(ConnectivityManager.class));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, networkInfo(ConnectivityManager.TYPE_WIFI, "WIFI", wifiConnected));
        // Mobile data is always disconnected here, so Wi-Fi alone decides whether the job sees a
        // network.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, networkInfo(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
    }

    private static JobParameters jobParameters() {
        // Only the job id 1 and an empty extras bundle are given; every other argument is null,
        // zero or false.
        return new JobParameters(null, null, 1, new PersistableBundle(), null, null, 0, false, false, false, null, null, null);
    }

    /**
     * onStartJob's return value is ignored here; the test reads whether the job ended from the
     * shadow's finished flag instead.
     */
    private MovieUpdatesService startJob() {
        MovieUpdatesService service = Robolectric.buildService(MovieUpdatesService.class).create().get();
        service.onStartJob(jobParameters());
        return service;
    }

    @Test
    public void legacySettingsStoreSiteQualityAndAnIntervalOfAtLeast20() {
        Settings settings = Robolectric.buildActivity(Settings.class, new Intent(context, Settings.class)).setup().get();
        ((Spinner) settings.findViewById(R.id.sitesSpinner)).setSelection(2);
        ((Spinner) settings.findViewById(R.id.qualitySpinner)).setSelection(2);
        // A spinner reports its selection to its listener through the main looper, so the looper
        // must run before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 is stored twice: as the index, and as the entry shown at that index, which is
        // 1337x for sites and 1080p for quality.
        assertEquals(2, prefs().getInt("siteUserChoice", -1));
        assertEquals("1337x", prefs().getString("selectedSite", null));
        assertEquals(2, prefs().getInt("qualityUserChoice", -1));
        assertEquals("1080p", prefs().getString("selectedQuality", null));

        EditText interval = settings.findViewById(R.id.checkingInterval);
        // 19 is below the minimum, so saving writes nothing and the key stays absent.
        interval.setText("19");
        settings.findViewById(R.id.btnSave).performClick();
        assertFalse(prefs().contains("interval"));
        // 20 is the smallest value that is saved, and saving it shows the "Saved" toast.
        interval.setText("20");
        settings.findViewById(R.id.btnSave).performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(20, prefs().getInt("interval", 0));
    }

    @Test
    public void jobChecksTheOldNamesAgainstTheSelectedSiteAndNotifies() {
        // Here the old name list holds one name, ended by '~'.
        prefs().edit().putString("movie", "Dune~").putString("selectedSite", "YIFY").apply();
        // The title is CDATA, which the match skips, so the link line gives the address.
        feeds.serve("https://yts.mx/rss", "<rss><channel><item><title><![CDATA[Dune (2021)]]></title>\n"
                + "<link>https://yts.mx/movies/dune-2021</link></item></channel></rss>");

        // With Wi-Fi connected, the job goes on to fetch the feed.
        network(true);
        MovieUpdatesService service = startJob();

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // The job fetches the feed off the calling thread, so the test polls until the
        // notification appears.
        await(() -> !shadowOf(notificationManager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("channel1", notification.getChannelId());
        assertEquals("\"Dune\" is available", shadowOf(notification).getContentTitle());
        // Tapping the notification opens the link that was read from the feed.
        assertEquals("https://yts.mx/movies/dune-2021", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    @Test
    public void jobWithoutNetworkTellsTheUserInFront() {
        network(false);
        // Resuming About puts an activity of the app in front while the job runs.
        Robolectric.buildActivity(About.class).setup();

        // With nothing to do, the job is over when onStartJob returns.
        assertFalse(Robolectric.buildService(MovieUpdatesService.class).create().get().onStartJob(jobParameters()));
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
    }
}
