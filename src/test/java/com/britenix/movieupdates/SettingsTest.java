/*
 * Tests the settings screen by tapping rows by their title, answering the dialogs they open and
 * reading back what is stored in the preferences. A free user can pick one source and a quality,
 * while the Pro rows open a "Pro feature" dialog. A Pro user can pick several sources, an
 * interval, a codec and the bit depth. The startup and foreground switches are checked through
 * WorkManager and through the services Robolectric records as started and stopped. A fresh
 * watchlist shows the choices made here, so both screens read the same preferences.
 */
package com.britenix.movieupdates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

public class SettingsTest extends AppTest {

    /**
     * Searches depth-first for the first TextView whose whole text equals the string, and returns
     * null if none matches, so tapRow throws on a missing title.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the settings row with this title. */
    private static void tapRow(Activity activity, String title) {
        ((View) findText(activity.findViewById(android.R.id.content), title).getParent().getParent()).performClick();
        // Idles so the dialog or change posted by the tap is done before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Selects the radio button in the latest dialog and confirms with its positive button.
     */
    private static void choose(int radioButton) {
        ((RadioButton) latestDialog().findViewById(radioButton)).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private static SettingsNew openSettings() {
        return Robolectric.buildActivity(SettingsNew.class).setup().get();
    }

    @Test
    public void freeUserChoosesOneSourceAndAQualityAndIsOfferedProForTheRest() {
        MainActivityNEW watchlist = startWatchlist(0);
        tapMenu(watchlist, R.id.settings);
        // The settings screen is built from the intent that the menu tap started.
        SettingsNew settings = Robolectric.buildActivity(SettingsNew.class, shadowOf(watchlist).getNextStartedActivity()).setup().get();

        tapRow(settings, "Sources");
        Dialog sources = latestDialog();
        MaterialCheckBox yify = sources.findViewById(R.id.site1);
        MaterialCheckBox x1337 = sources.findViewById(R.id.site3);
        // For a free user, the first source starts checked, the third is disabled and the notice
        // is shown.
        assertTrue(yify.isChecked());
        assertFalse(x1337.isEnabled());
        assertEquals(View.VISIBLE, sources.findViewById(R.id.notice).getVisibility());
        // Unchecking the first source enables the third, and checking the third disables the
        // first, so only one can be on.
        yify.performClick();
        assertTrue(x1337.isEnabled());
        x1337.performClick();
        assertFalse(yify.isEnabled());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Sources are stored as names, each followed by "/", which gives "1337x/" here.
        assertEquals("1337x/", prefs().getString("selectedSources", null));

        // An unrecognised stored quality opens the dialog with Any checked.
        prefs().edit().putString("selectedQuality", "unknown").apply();
        tapRow(settings, "Quality");
        assertTrue(((RadioButton) latestDialog().findViewById(R.id.any)).isChecked());
        choose(R.id._1080p);
        assertEquals("1080p", prefs().getString("selectedQuality", null));

        // Each Pro row opens the "Pro feature" dialog, which is dismissed with its negative
        // button.
        for (String proRow : new String[]{"Checking interval", "Codec", "HDR only (10-bit)"}) {
            tapRow(settings, proRow);
            assertEquals("Pro feature", dialogTitle());
            pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        }
        // The bit-depth switch stays disabled, and the Pro section is dimmed to alpha 0.5.
        assertFalse(settings.findViewById(R.id.bitDepthSwitch).isEnabled());
        assertEquals(0.5f, settings.findViewById(R.id.pro1).getAlpha(), 0);

        // A new watchlist shows both choices, with the trailing "/" of the sources dropped.
        MainActivityNEW again = startWatchlist(0);
        assertEquals("1337x", ((TextView) again.findViewById(R.id.site)).getText().toString());
        assertEquals("1080p", ((TextView) again.findViewById(R.id.quality)).getText().toString());
    }

    @Test
    public void proUserChoosesSeveralSourcesIntervalCodecAndBitDepth() {
        becomePro();
        prefs().edit().putString("selectedQuality", "720p").apply();
        SettingsNew settings = openSettings();
        // For Pro, the section is drawn at full alpha.
        assertEquals(1f, settings.findViewById(R.id.pro1).getAlpha(), 0);

        // Checking the third source keeps the first one, and they are stored in list order as
        // "YIFY/1337x/".
        tapRow(settings, "Sources");
        ((MaterialCheckBox) latestDialog().findViewById(R.id.site3)).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("YIFY/1337x/", prefs().getString("selectedSources", null));

        tapRow(settings, "Quality");
        // The stored 720p is preselected, and choosing Any stores an empty string.
        assertTrue(((RadioButton) latestDialog().findViewById(R.id._720p)).isChecked());
        choose(R.id.any);
        assertEquals("", prefs().getString("selectedQuality", null));

        tapRow(settings, "Checking interval");
        Dialog interval = latestDialog();
        TextInputLayout field = interval.findViewById(R.id.interval);
        // 15 is refused with an error and the dialog stays open. 20 is accepted, stored as an int
        // and closes the dialog, so 20 minutes is the least allowed.
        field.getEditText().setText("15");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("The value must be 20 minutes or more", field.getError().toString());
        assertTrue(interval.isShowing());
        field.getEditText().setText("20");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(20, prefs().getInt("interval", 0));
        assertFalse(interval.isShowing());

        tapRow(settings, "Codec");
        // The codec dialog opens on Any here, and choosing x265 stores that name.
        assertTrue(((RadioButton) latestDialog().findViewById(R.id.any)).isChecked());
        choose(R.id.x265);
        assertEquals("x265", prefs().getString("selectedCodec", null));
        // Any codec is stored empty, which the background check's filter lets through.
        tapRow(settings, "Codec");
        choose(R.id.any);
        assertEquals("", prefs().getString("selectedCodec", null));

        // One tap on the HDR row stores "10bit" as the bit depth.
        tapRow(settings, "HDR only (10-bit)");
        assertEquals("10bit", prefs().getString("bitDepthSetting", null));
    }

    @Test
    public void startupSwitchOffSkipsTheStartupCheck() throws Exception {
        // One tap turns the setting off. It is read with a default of true, so only a stored false
        // passes.
        tapRow(openSettings(), "Check on startup");
        assertFalse(prefs().getBoolean("startupCheckEnabled", true));

        // With the setting off, starting the watchlist queues no work.
        startWatchlist(0);
        assertTrue(WorkManager.getInstance(context).getWorkInfosForUniqueWork("MOVIE_UPDATES_NOTIFY").get().isEmpty());
    }

    @Test
    public void foregroundSwitchRunsTheServiceThatReenqueuesTheWork() throws Exception {
        SettingsNew settings = openSettings();
        // Turning the switch on starts ForegroundService, and Robolectric records that intent.
        tapRow(settings, "Foreground service");
        Intent start = shadowOf((Application) context).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), start.getComponent().getClassName());

        // The recorded intent is delivered to a built service, with start id 1 for the first
        // start.
        ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1);
        // The service's foreground notification uses channel "channel2", and no work is queued at
        // once.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("channel2", notification.getChannelId());
        assertTrue(WorkManager.getInstance(context).getWorkInfosForUniqueWork("MOVIE_NOTIFY").get().isEmpty());
        // A second start restarts the interval: the first start's loop no longer runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Timeline: the first start is at minute 0 and the second at minute 10. At minute 20
        // nothing is queued. At minute 30, twenty minutes after the second start, the work is
        // enqueued.
        service.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTrue(WorkManager.getInstance(context).getWorkInfosForUniqueWork("MOVIE_NOTIFY").get().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(WorkInfo.State.ENQUEUED,
                WorkManager.getInstance(context).getWorkInfosForUniqueWork("MOVIE_NOTIFY").get().get(0).getState());

        // Tapping the row again stops the service and stores the switch as off.
        tapRow(settings, "Foreground service");
        assertEquals(ForegroundService.class.getName(),
                shadowOf((Application) context).getNextStoppedService().getComponent().getClassName());
        assertFalse(prefs().getBoolean("foregroundServiceEnabled", true));
    }
}
