package com.britenix.movieupdates;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up: a test WorkManager in place of the one the app starts, and a fresh database for
 * each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Context context;

    @Before
    public void setUpAppTest() {
        context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    @After
    public void closeDatabase() throws Exception {
        Field instance = MoviesDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        MoviesDatabase database = (MoviesDatabase) instance.get(null);
        if (database != null) database.close();
        instance.set(null, null);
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

    /** Runs the main looper until the condition holds, for work that other threads finish. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
