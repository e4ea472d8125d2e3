/*
 * Runs as a scheduled job that checks each saved title against the feed of the selected site and
 * notifies when the title shows up. onStartJob looks for a Wi-Fi or mobile connection, and if
 * there is one, doBackgroundWork splits the saved title list and starts one MovieAsyncTask per
 * title. Each task downloads the feed and scans it for the title and quality, then onPostExecute
 * hands the result to actions, which posts a notification or a foreground toast. The preferences
 * hold the title list, site, quality and a rolling notification counter.
 */
package com.britenix.movieupdates;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class MovieUpdatesService extends JobService {
   private static final String TAG = "MovieUpdatesService";

   /**
    * Taken from MyApplication at construction, so MyApplication must already hold its context when
    * the scheduler creates this service.
    */
   Context context;
   SharedPreferences sharedPref;
   /**
    * Set by onStopJob and checked only before work starts, not by tasks that are already running.
    */
   private boolean jobCancelled = false;

   public MovieUpdatesService() {
      context = MyApplication.getAppContext();
      sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
   }

   @Override
   public boolean onStartJob(JobParameters params) {
      Log.d(TAG, "Job started");
      // getAllNetworkInfo entries are matched by type name, and any connected WIFI or MOBILE entry
      // counts as online.
      ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
      NetworkInfo[] netInfo = cm.getAllNetworkInfo();

      boolean isConnected = false, wifi = false, mobile = false;
      for (NetworkInfo ni : netInfo) {
         if (ni.getTypeName().equalsIgnoreCase("WIFI"))
            if (ni.isConnected()) {
               wifi = true;
            }
         if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
            if (ni.isConnected()) {
               mobile = true;
            }
      }

      if (wifi || mobile) {
         isConnected = true;
      }

      if (isConnected) {
         doBackgroundWork(params);
      } else if(MyApplication.isInForeground){
            // The toast shows only while the app is in the foreground; otherwise an offline job
            // ends silently.
            Toast.makeText(context, "Connection failed", Toast.LENGTH_SHORT).show();
      }
      // Returning true tells the scheduler the work continues; doBackgroundWork is the one that
      // calls jobFinished. Without a connection, or once cancelled, no work runs and the job ends
      // here.
      return isConnected && !jobCancelled;
   }


   public void doBackgroundWork(final JobParameters params) {

      if (jobCancelled) return;

      // Titles are stored in one string joined by "~", so "Dune~Loki" gives two tasks. With no
      // saved value, the default string is searched as a single title.
      final String movies = sharedPref.getString("movie", "Not available");
      List<String> moviesNames = Arrays.asList(movies.split("~"));

      for (int i = 0; i < moviesNames.size(); i++) {
         final String movieName = moviesNames.get(i);
         // run() executes the body on the current thread rather than starting a new one, so titles
         // are handled one after another here. The download itself happens in the AsyncTask.
         new Thread(() -> {
            String site = "YIFY";
            // The site defaults to YIFY. A value that matches none of the four names leaves url
            // null, and the task then finds nothing.
            if (sharedPref.contains("selectedSite")) {
               site = sharedPref.getString("selectedSite", "YIFY");
            }

            Log.i(TAG, " " + movieName);

            String url = null;
            if (site.equalsIgnoreCase("yify")) {
               url = "https://yts.mx/rss";
            }
            if (site.equalsIgnoreCase("rarbg")) {
               url = "https://rarbg.to/rssdd.php?categories=44;45;47;50;51;52;42;46;49;41";
            }
            if (site.equalsIgnoreCase("1337x")) {
               url = "https://1337x.to/sort-cat/Movies/time/desc/1/";
            }
            if (site.equalsIgnoreCase("ettv")) {
               url = "https://www.ettv.to/rss.php?cat=1,2,3,66,76,80,91,41,7,77,79,89";
            }

            // doInBackground reads these by position: title, feed URL, then site name.
            new MovieAsyncTask().execute(movieName, url, site);
         }).run();
      }

      Log.d(TAG, "Job finished");
      // Passing false means no reschedule; results reach the user through each task's actions
      // call.
      jobFinished(params, false);
   }


   @Override
   public boolean onStopJob(JobParameters params) {
      Log.d(TAG, "Job cancelled before completion");
      jobCancelled = true;
      // Returning true asks the scheduler to retry the job later.
      return true;
   }

   @Override
   public void onTaskRemoved(Intent rootIntent) {
      Intent restartService = new Intent(context, MovieUpdatesService.class);
      // Schedules a one-shot start of this service 5 seconds after the task is removed. It uses
      // the elapsed-realtime wakeup clock, so it fires even if the device is asleep.
      PendingIntent restartServicePI = PendingIntent.getService(
            this, 1, restartService,
            PendingIntent.FLAG_ONE_SHOT);

      AlarmManager alarmService = (AlarmManager) getSystemService(ALARM_SERVICE);
      alarmService.set(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + 5000, restartServicePI);
      super.onTaskRemoved(rootIntent);
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      // START_STICKY asks the system to recreate the service after it is killed, when it was
      // started with startService.
      return START_STICKY;
   }

   /**
    * One task runs per title. doInBackground downloads and scans the feed off the main thread, and
    * onPostExecute passes its four-element result to actions on the main thread.
    */
   public class MovieAsyncTask extends AsyncTask<String, Void, String[]> {

      /**
       * isAvailable says whether movieName was found. A null url leaves the
       * notification without a tap action.
       */
      void actions(String movieName, boolean isAvailable, String site, final String url) {
         Log.i(TAG, "action " + url);

         PendingIntent pendingIntent = null;
         // Without a URL the notification still posts, but it has no content intent.
         if (url != null) {
            try {
               Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
               intent.setData(Uri.parse(url));

               pendingIntent = PendingIntent.getActivity(context, 0,
                     intent, 0);
            } catch (ActivityNotFoundException e) {
               Toast.makeText(context, "Browser not accessible", Toast.LENGTH_SHORT).show();
               Log.e(TAG, e.getMessage());
            }
         }
         if (isAvailable && !movieName.isEmpty()) {
            // Notification ids cycle through 0 to 499. A stored 499 is used and 500 is saved; the
            // next call reads 500, resets it to 0 and saves 1. Distinct ids keep earlier
            // notifications from being replaced until the count wraps.
            int notificationId = sharedPref.getInt("notifyCount", 0);

            if (notificationId == 500) {
               notificationId = 0;
            }

            // Posts on channel id "channel1", which must already exist on Android 8 and later for
            // the notification to show. Auto-cancel removes the notification once it is tapped.
            NotificationCompat.Builder notificationBuilder =
                  new NotificationCompat.Builder(context, "channel1")
                        .setSmallIcon(R.mipmap.ic_launcher_foreground)
                        .setContentTitle("\"" + movieName + "\" is available")
                        .setContentText("Tap here to open in browser")
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);

            NotificationManagerCompat notificationManager =
                  NotificationManagerCompat.from(context);

            notificationManager.notify(notificationId, notificationBuilder.build());

            notificationId++;

            sharedPref.edit().putInt("notifyCount", notificationId).apply();
         }

         // Misses are reported only by toast, and only while the app is in the foreground. Empty
         // names and the literal "null" stay silent.
         if(!isAvailable && !movieName.isEmpty() && !movieName.equals("null") && MyApplication.isInForeground) {
            Toast.makeText(context, "\""+movieName + "\" is not available on " + site, Toast.LENGTH_SHORT).show();
         }
      }

      @Override
      protected String[] doInBackground(String... strings) {
         String lastSection = null;
         String movieURL = null;
         boolean isFound = false;

         // strings holds title, feed URL and site, in the order doBackgroundWork passes them.
         final String url = strings[1];
         URLConnection urlConnection = null;
         // Connection errors are logged and not rethrown, so the method still returns a result.
         try {
            URL feedSource = new URL(url);
            urlConnection = feedSource.openConnection();
            urlConnection.setRequestProperty("User-Agent",
                  "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
            urlConnection.connect();
         } catch (Exception e) {
            Log.e(TAG, "Connection failed" + e.toString());
         }

         // Every "null" substring is removed from the title, so "nullDune" becomes "Dune".
         String subStr = strings[0].toLowerCase();
         if (subStr.contains("null")) {
            subStr = subStr.replace("null", "");
         }

         if (strings[0].contains("null")) {
            strings[0] = strings[0].replace("null", "");
         }

         // Hyphen form of the title: "Dune (2021)" becomes "dune-2021".
         String str4YTS = strings[0].toLowerCase().replace(" ", "-").replace("(","").replace(")","");

         Log.i(TAG, "112" + subStr);

         String q = "any";
         if (sharedPref.contains("selectedQuality")) {
            q = sharedPref.getString("selectedQuality", "any");
         }

         // An empty quality matches every segment, because contains("") is always true.
         if (q.equalsIgnoreCase("any")) {
            q = "";
         }

         // If connecting failed, urlConnection is null here. The resulting exception is caught
         // below and the movie counts as not found. The reader is closed however the try ends.
         try (BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(),
               StandardCharsets.UTF_8))) {
            Log.i(TAG, "Reading " + url);

            String line;
            while ((line = reader.readLine()) != null) {
               // Each line is split on '>' so that each tag's text is tested on its own.
               String[] lineItems = line.split(">");
               for (String s : lineItems) {
                  // Dotted form of the title: "Dune (2021)" becomes "dune.2021".
                  String str4Rarbg = strings[0].toLowerCase().replace(" ", ".").replace("(","").replace(")","");

                  Log.i(TAG, "\nreg " + str4YTS + "\nyts " + str4YTS + "\nrarbg " + str4Rarbg);


                  //different search logic for each server
                  if(!(subStr.equalsIgnoreCase(" ")) && (s.toLowerCase().contains(str4YTS) && s.toLowerCase().contains(q)
                  || s.toLowerCase().contains(str4Rarbg) && s.toLowerCase().contains(q)) && !(s.contains("CDATA"))) {

                     // The hyphen or dotted form with the quality matches, outside CDATA and only
                     // when the name is not a single space.
                     isFound = true;
                     // Kept so the result URL can be built from the matching segment after the
                     // loops.
                     lastSection = s;

                     Log.i(TAG, "S=" + s);

                     if (!url.equalsIgnoreCase("https://yts.mx/rss")) {
                        isFound = true;
                        break;
                     } else {
                        // For the YIFY feed the segment itself holds the link, so stripping the
                        // tag remnants leaves the address.
                        movieURL = s.replace("<link>", "").replace("<guid>", "").replace("</link", "");
                        isFound = true;
                        break;
                     }
                  }
               }
               // The first match ends both loops, so only the earliest matching segment is used.
               if (isFound) {
                  break;
               }
            }

            if (isFound) {
               // For the other feeds the URL is built from lastSection. Two of them get a search
               // URL with the title segment appended, and the HTML listing's relative href is made
               // absolute.
               if (url.equalsIgnoreCase("https://rarbg.to/rssdd.php?categories=44;45;47;50;51;52;42;46;49;41")) {
                  movieURL = "https://rarbgenter.org/torrents.php?search=" + lastSection.replace("</title", "");
               }
               if (url.equalsIgnoreCase("https://1337x.to/sort-cat/Movies/time/desc/1/")) {
                  movieURL = lastSection.replace("<a href=\"", "https://1337x.to").replace("\"", "");
               }
               if(url.equalsIgnoreCase("https://www.ettv.to/rss.php?cat=1,2,3,66,76,80,91,41,7,77,79,89")) {
                  movieURL = "https://www.ettv.to/torrents-search.php?search=" + lastSection.replace("</title","");
               }

               Log.i(TAG, "read " + movieURL);
            }
         } catch (Exception ep) {
            Log.e(TAG, ep.toString());
         }

         Log.i(TAG, "doInBackground done");
         // isFound travels as the string "true" or "false", and movieURL stays null when nothing
         // matched.
         return new String[]{strings[0], isFound + "", strings[2], movieURL};
      }

      @Override
      protected void onPostExecute(String[] result) {
         super.onPostExecute(result);

         // This runs on the main thread, so actions can show toasts.
         actions(result[0], Boolean.valueOf(result[1]), result[2], result[3]);
         Log.i(TAG, "Execute actions");
      }
   }
}
