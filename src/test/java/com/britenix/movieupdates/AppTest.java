package com.britenix.movieupdates;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up (a test WorkManager in place of the one the app starts, a fresh database for each
 * test) and the taps and waits of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Context context;

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Before
    public void setUpAppTest() {
        context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /**
     * A device has one Application per process; Robolectric makes one per test. The per-process
     * singletons that hold it, the database and the view model factory, start again with it.
     */
    @After
    public void resetSingletons() {
        MoviesDatabase database = ReflectionHelpers.getStaticField(MoviesDatabase.class, "instance");
        if (database != null) database.close();
        ReflectionHelpers.setStaticField(MoviesDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    /** A movie as the add sheet saves it. */
    protected static MovieItem movie(String title) {
        return new MovieItem(false, title, 0, 0, false, false, 0, null, null);
    }

    /** An episode as the add sheet saves it. */
    protected static MovieItem episode(String title, int season, int episode) {
        return new MovieItem(true, title, season, episode, false, false, 0, null, null);
    }

    /** Stores rows as the app does, through the view model, and waits until they are written. */
    protected void insert(MovieItem... movieItems) {
        MoviesViewModel viewModel = new MoviesViewModel((Application) context);
        for (MovieItem movieItem : movieItems) viewModel.insert(movieItem);
        viewModel.getMovieItemsList();
    }

    /** The rows of movies_table, once earlier writes are done. */
    protected List<MovieItem> storedItems() {
        return new MoviesViewModel((Application) context).getMovieItemsList();
    }

    /** Opens the watchlist and waits until it shows this many rows. */
    protected MainActivityNEW startWatchlist(int rows) {
        MainActivityNEW activity = Robolectric.buildActivity(MainActivityNEW.class).setup().get();
        await(() -> list(activity).getAdapter().getItemCount() == rows);
        return activity;
    }

    protected static RecyclerView list(MainActivityNEW activity) {
        return activity.findViewById(R.id.recyclerview);
    }

    protected static View row(MainActivityNEW activity, int position) {
        // Robolectric's screen shows only a row or two: scroll to it as a user would.
        list(activity).scrollToPosition(position);
        await(() -> list(activity).findViewHolderForAdapterPosition(position) != null);
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens a row's "⋮" menu and gives the ids of the items it shows. */
    protected List<Integer> openRowMenu(MainActivityNEW activity, int position) {
        row(activity, position).findViewById(R.id.menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = rowMenu();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) ids.add(((MenuItem) menu.getAdapter().getItem(i)).getItemId());
        return ids;
    }

    protected void clickRowMenu(MainActivityNEW activity, int position, int itemId) {
        int index = openRowMenu(activity, position).indexOf(itemId);
        rowMenu().performItemClick(null, index, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView rowMenu() {
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The menu of the activity's action bar. */
    protected static Menu menu(AppCompatActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    protected static void tapMenu(AppCompatActivity activity, int itemId) {
        menu(activity).performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the dialog shown last. */
    protected static void pressDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Buys Pro through UpgradeActivity, after the test has recorded a purchase with billing. */
    protected void becomePro() {
        BillingClient.recordTestPurchase(context, UpgradeActivity.PRO_PRODUCT_ID);
        Robolectric.buildActivity(UpgradeActivity.class).setup().get().findViewById(R.id.btnBuy).performClick();
        assertTrue(prefs().getBoolean("isPro", false));
    }

    protected static String dialogTitle() {
        return ((TextView) latestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper until the condition holds, for work that other threads finish. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
