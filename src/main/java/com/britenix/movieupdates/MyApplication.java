/*
 * Sets up process-wide state once, in onCreate, which the framework calls before any activity of
 * the app starts. It keeps a static reference to the Application for getAppContext, creates the
 * two notification channels, and registers a lifecycle listener that sets the static
 * isInForeground flag on every resume and clears it on every pause.
 */
package com.britenix.movieupdates;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

/**
 * Keeps the application object for classes without a context of their own, tracks whether one
 * of the app's activities is in front, and creates the notification channels: channel1 for
 * available items, channel2 for the foreground service.
 */
public class MyApplication extends Application {

    /**
     * Null until onCreate has run, so getAppContext returns null if called earlier.
     */
    private static Application application;
    /**
     * When one activity replaces another, the old one pauses before the new one resumes, so the
     * flag is false only briefly between them.
     */
    public static boolean isInForeground;

    public static Context getAppContext() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;

        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        // Creating a channel whose id already exists makes no second channel, so this can run on
        // every process start.
        notificationManager.createNotificationChannel(
                new NotificationChannel("channel1", "Available movies", NotificationManager.IMPORTANCE_HIGH));
        notificationManager.createNotificationChannel(
                new NotificationChannel("channel2", "Service", NotificationManager.IMPORTANCE_LOW));

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                isInForeground = true;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                isInForeground = false;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
