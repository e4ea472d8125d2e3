/*
 * Keeps a foreground service alive with a notification that opens MainActivityNEW, and on a timer
 * schedules periodic WorkManager work for MovieUpdatesServiceNEW. onStartCommand reads the
 * "interval" preference in minutes and builds the notification. It then posts a Runnable through a
 * Handler that calls startWorkerService and reposts itself every interval. startWorkerService
 * enqueues unique work named "MOVIE_NOTIFY" with REPLACE, so each tick swaps in a fresh schedule.
 * onDestroy removes the pending Runnable to stop the loop.
 */
package com.britenix.movieupdates;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class ForegroundService extends Service {

    public static final String TAG = "ForegroundService";

    /**
     * Minutes, read again on each start command; it sets both the Handler delay and the work
     * request's period.
     */
    private int interval;
    private Handler handler;
    private Runnable runnable;

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        interval = sharedPref.getInt("interval", 20);

        Intent notificationIntent = new Intent(this, MainActivityNEW.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent,
                        PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(this, "channel2")
                .setContentTitle("Movie Updates Service")
                .setContentText("Tap here to open the app")
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setContentIntent(pendingIntent)
                .build();

        // Shows the notification while the service runs; notification ids passed to
        // startForeground must not be zero.
        startForeground(858, notification);

        // re-enqueue the worker every interval minutes; a new start command replaces the running
        // loop
        if (handler != null) handler.removeCallbacks(runnable);
        // The no-argument constructor binds to the calling thread's Looper, which here is the main
        // thread that runs onStartCommand.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                startWorkerService();
                // Minutes to milliseconds in long arithmetic, so long intervals don't overflow: 20
                // gives 1,200,000 ms.
                handler.postDelayed(this, interval * 60 * 1000L);
            }
        };

        // The first enqueue happens only after one full interval, not right away.
        handler.postDelayed(runnable, interval * 60 * 1000L);

        // The system will not recreate the service by itself if it kills it.
        return START_NOT_STICKY;
    }

    private void startWorkerService() {
        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiresBatteryNotLow(false);
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        constraintsBuilder.setRequiresCharging(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            constraintsBuilder.setRequiresDeviceIdle(false);
        }

        Constraints constraints = constraintsBuilder.build();

        PeriodicWorkRequest.Builder requestBuilder =
                new PeriodicWorkRequest.Builder(MovieUpdatesServiceNEW.class, interval, TimeUnit.MINUTES);
        requestBuilder.setConstraints(constraints);

        // REPLACE cancels any existing "MOVIE_NOTIFY" work and starts the schedule over, so only
        // one such periodic job exists.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("MOVIE_NOTIFY", ExistingPeriodicWorkPolicy.REPLACE
                , requestBuilder.build());
    }

    @Override
    public void onDestroy() {
        // The handler is null when no start command ever ran.
        if (handler != null) handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients only start this service.
        return null;
    }
}
