/*
 * Hosts the main list screen: it observes the movie list from MoviesViewModel, shows it in a
 * RecyclerView with search filtering and swipe-to-delete, and schedules the periodic WorkManager
 * job that runs MovieUpdatesServiceNEW. Settings and flags live in default SharedPreferences and
 * are read in onCreate, onStart and onResume. The LiveData observer is the only place
 * movieItemList is filled; refresh, the check menu item and the episode actions write changes back
 * through the ViewModel, which then emits again. startService and stopService keep
 * isWorkerRunning, the status text and the menu title in step. Free users who already have ten or
 * more items must upgrade or watch a rewarded ad to add another.
 */
package com.britenix.movieupdates;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.baoyz.widget.PullRefreshLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The activity is both the UI host and the handler for item actions: prevEpisode, nextEpisode,
 * notFound and delete are public and each persists its change through moviesViewModel.
 */
public class MainActivityNEW extends AppCompatActivity {

    public static final String TAG = "MainActivityNEW";
    /**
     * Gets every list emission from the ViewModel, and also the filtered lists built by the search
     * box.
     */
    private MovieAdapter movieAdapter;
    private RecyclerView recyclerView;
    private FloatingActionButton fab;
    private TextView tvStatus;
    private TextView tvLastChecked;
    private MoviesViewModel moviesViewModel;
    private PullRefreshLayout pullRefreshLayout;
    /**
     * Latest list delivered by the LiveData observer; it stays null until the first emission, so
     * refresh and the check menu item test for null.
     */
    private List<MovieItem> movieItemList;
    /**
     * Read once in onCreate, so a change to the stored "isPro" flag takes effect on the next
     * activity creation.
     */
    private boolean isPro;
    private SharedPreferences sharedPref;
    /**
     * Holds a loaded rewarded ad until it is shown; it is cleared once the ad appears so each
     * loaded ad is shown at most once.
     */
    private RewardedAd mRewardedAd;
    /**
     * Kept only in memory, so it starts false on each creation until startService runs;
     * onPrepareOptionsMenu reads it to title the service menu item.
     */
    private boolean isWorkerRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the forced dark mode applies before the layout is inflated.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        isPro = sharedPref.getBoolean("isPro", false);
        tvLastChecked = findViewById(R.id.lastChecked);
        tvStatus = findViewById(R.id.statusText);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit counts all stored items, not the filtered view: with 9 items the add
                // dialog opens directly, with 10 the limit path is taken.
                if (isPro || moviesViewModel.getMovieItemsList().size() < 10) {

                    new DialogAddNew().show(getSupportFragmentManager(), "add new item dialog");

                } else {
                    // The ad load starts at the same time as the limit dialog opens, so "Watch ad"
                    // works only if loading has finished by the time it is tapped.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    RewardedAd.load(MainActivityNEW.this, "ca-app-pub-0000000000000000/0000000000", adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Toast.makeText(MainActivityNEW.this, "Ads not available. Please try again later.", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            mRewardedAd = rewardedAd;
                            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Clearing the reference when the ad shows means a second tap
                                    // on "Watch ad" reports "Ad not loaded yet" instead of reusing
                                    // a spent ad.
                                    mRewardedAd = null;
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    mRewardedAd = null;
                                }
                            });
                        }
                    });

                    new MaterialAlertDialogBuilder(MainActivityNEW.this)
                            .setTitle(R.string.free_limit_reached)
                            .setMessage(R.string.free_limit_description)
                            .setPositiveButton("Buy Pro", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    startActivity(new Intent(MainActivityNEW.this, UpgradeActivity.class));
                                }
                            })
                            .setNegativeButton("Watch ad", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (mRewardedAd != null) {
                                        mRewardedAd.show(MainActivityNEW.this, new OnUserEarnedRewardListener() {
                                            @Override
                                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                                // The add dialog opens only after the reward
                                                // callback fires, so closing the ad early grants
                                                // nothing.
                                                new DialogAddNew().show(getSupportFragmentManager(), "add new item dialog");
                                            }
                                        });
                                    } else {
                                        Toast.makeText(MainActivityNEW.this, "Ad not loaded yet", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNeutralButton(android.R.string.cancel, null)
                            .show();

                }
            }
        });
        pullRefreshLayout = findViewById(R.id.pullRefreshLayout);
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refresh marks items and restarts the worker at once; the spinner is hidden after
                // a fixed 3000 ms, whether or not any check has completed.
                refresh();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        pullRefreshLayout.setRefreshing(false);
                    }
                };
                Handler handler = new Handler();
                handler.postDelayed(runnable, 3000);
            }
        });

        SearchView searchView = findViewById(R.id.search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering already
                // happens on every keystroke below.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters the ViewModel's full list rather than what the adapter currently shows,
                // so deleting characters widens the result again.
                List<MovieItem> movieItems = moviesViewModel.getMovieItemsList();

                List<MovieItem> filteredList = new ArrayList<>();

                for (MovieItem movieItem : movieItems) {
                    String title = movieItem.getTitle().toLowerCase();
                    // Case-insensitive substring match; an empty query matches every title because
                    // any string contains "", which restores the full list when the box is
                    // cleared.
                    if (title.contains(newText.toLowerCase())) {
                        filteredList.add(movieItem);
                    }
                }

                // This filtered list stays on screen only until the next LiveData emission, which
                // submits the full list again.
                movieAdapter.submitList(filteredList);

                return false;
            }
        });

        recyclerView = findViewById(R.id.recyclerview);
        // Fixed size tells RecyclerView that content changes do not alter the view's own
        // dimensions, skipping relayout on item updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLayoutAnimation(new AnimationHandler().getSlideUpController());
        movieAdapter = new MovieAdapter();
        recyclerView.setAdapter(movieAdapter);
        // Created after the search and fab listeners are set up; those listeners use
        // moviesViewModel only when invoked, which happens after onCreate has finished.
        moviesViewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(MoviesViewModel.class);
        moviesViewModel.getMovieItemsLive().observe(this, new Observer<List<MovieItem>>() {
            @Override
            public void onChanged(List<MovieItem> movieItems) {
                movieAdapter.submitList(movieItems);
                movieItemList = movieItems;
                // The search box is hidden whenever the list is empty, and the empty-state layout
                // shows in its place.
                if (!movieItems.isEmpty()) {
                    findViewById(R.id.no_content_layout).setVisibility(View.GONE);
                    searchView.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.no_content_layout).setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                }
            }
        });

        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Returning false disables drag reordering; only left and right swipes are
                // handled.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                // The swiped row is already animated out; delete either removes it for good or
                // redraws the list to bring it back.
                MovieItem movieItem = movieAdapter.getMovieItemAt(viewHolder.getAbsoluteAdapterPosition());
                delete(movieItem);
            }
        };
        new ItemTouchHelper(simpleCallback).attachToRecyclerView(recyclerView);

        // Must run after moviesViewModel is assigned, because the migration inserts through it.
        importOldList();

        // Defaults to true, so on a fresh install the worker is scheduled on every activity
        // creation.
        if (sharedPref.getBoolean("startupCheckEnabled", true)) {
            startService();
        }

        // Runs after isPro was read above, so this launch keeps the read value and the reset
        // applies from the next creation.
        if (getPackageName().contains("debug")) {
            sharedPref.edit().putBoolean("isPro", false).apply();
        }
    }

    private void refresh() {
        // Items marked discarded keep their status text; every other item gets "Checking..." saved
        // through the ViewModel, which later emits the updated list.
        if (movieItemList != null) {
            for (MovieItem movieItem : movieItemList) {
                if (!movieItem.isDiscarded()) {
                    movieItem.setStatusText("Checking...");
                    moviesViewModel.update(movieItem);
                }
            }
        }
        movieAdapter.notifyDataSetChanged();
        // Re-enqueues the worker with REPLACE, which starts a fresh periodic cycle rather than
        // waiting out the old interval.
        startService();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        AdView adView = findViewById(R.id.adView);
        // For pro users the banner is collapsed to zero height instead of being removed; MobileAds
        // is never initialized on that path.
        if (isPro) {
            ViewGroup.LayoutParams params = adView.getLayoutParams();
            params.height = 0;
            adView.setLayoutParams(params);
        } else {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            Log.d(TAG, "ad failed: " + loadAdError.getMessage());
                        }
                    });
                    adView.loadAd(adRequest);
                    // Visibility is set right after loadAd is called, not when the ad arrives, so
                    // the slot is shown even if loading later fails.
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }

        // Counted in onStart, so returning from another activity or from the background counts as
        // an open too.
        int openCount = sharedPref.getInt("openCount", 0);
        sharedPref.edit().putInt("openCount", openCount + 1).apply();
        // The value checked is the count before this increment: a stored 7 means this is the
        // eighth start, and 7 % 7 == 0 shows the prompt; the same happens at 14, 21 and so on
        // until either "Rate" or "Never" sets alreadyRated.
        if (openCount != 0 && openCount % 7 == 0 && !sharedPref.getBoolean("alreadyRated", false)) {
            // prompt user for rating
            new MaterialAlertDialogBuilder(this)
                    .setTitle("Would you mind rating the app?")
                    .setMessage("Please let us know if there's any issue in the app or if you have a feature request. Your feedback is really valuable for the development of the app!")
                    .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sharedPref.edit().putBoolean("alreadyRated", true).apply();
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.britenix.movieupdates"));
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("Later", null)
                    .setNeutralButton("Never", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sharedPref.edit().putBoolean("alreadyRated", true).apply();
                        }
                    })
                    .show();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so changes made in the settings screen show as soon as the user
        // comes back.
        setTopCardContent();

        // OK clears the flag. "Later" leaves it set, so this dialog shows again on the next
        // resume; "Don't show again" stops it.
        if (sharedPref.getBoolean("failedToStartService", false) && sharedPref.getBoolean("showServiceFailError", true)) {
            new AlertDialog.Builder(MainActivityNEW.this).setTitle("Error starting service")
                    .setMessage(R.string.battery_saver_problem)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sharedPref.edit().putBoolean("failedToStartService", false).apply();
                        }
                    }).setNegativeButton("Later", null)
                    .setNeutralButton("Don't show again", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sharedPref.edit().putBoolean("showServiceFailError", false).apply();
                        }
                    })
                    .show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.service:
                // The same menu item toggles the worker; its title comes from
                // onPrepareOptionsMenu, which both start and stop trigger through
                // invalidateOptionsMenu.
                if (isWorkerRunning) {
                    stopService();
                } else {
                    startService();
                }
                break;
            case R.id.instructions:
                startActivity(new Intent(this, Instructions.class));
                break;
            case R.id.check:
                // movieItemList is filled by each LiveData emission, so null means nothing has
                // been loaded yet.
                if (movieItemList != null && !movieItemList.isEmpty()) {
                    refresh();
                } else {
                    Toast.makeText(this, "Add some movies first", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.upgrade:
                startActivity(new Intent(this, UpgradeActivity.class));
                break;
            case R.id.about:
                startActivity(new Intent(this, About.class));
                break;
            case R.id.settings:
                startActivity(new Intent(this, SettingsNew.class));
                break;
            default:
                // Unhandled ids fall back to the default behaviour; every handled case returns
                // true below.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void setTopCardContent() {
        TextView siteView = findViewById(R.id.site);
        TextView qualityView = findViewById(R.id.quality);

        String site = "";
        // The "selectedSources" string loses its last character before display, while the single
        // "site" value is shown as stored.
        if (sharedPref.contains("selectedSources")) {
            String sources = sharedPref.getString("selectedSources", "");
            site = sources.substring(0, sources.length() - 1);
        } else {
            site = sharedPref.getString("site", "YTS");
        }
        siteView.setText(site);

        String quality = sharedPref.getString("selectedQuality", "Any");
        // A stored empty quality string shows as "Any", just as a missing key does through the
        // default.
        if (!quality.isEmpty()) {
            qualityView.setText(quality);
        } else {
            qualityView.setText("Any");
        }

        // Shows the value startService last saved, or "N/A" if the worker has never been
        // scheduled.
        String lastChecked = sharedPref.getString("lastChecked", "N/A");
        tvLastChecked.setText(getString(R.string.last_checked_colon) + " " + lastChecked);
    }

    private void importOldList() {
        // Runs at most once per install: the flag is set even when no old data exists, so later
        // launches skip this block.
        if (!sharedPref.getBoolean("alreadyImported", false)) {
            String movies = sharedPref.getString("movie", null);
            if (movies == null) {
                // do nothing
            } else {
                // Every newline and every literal "null" text is removed before splitting; for
                // example "A~B~" splits into "A" and "B", because String.split drops trailing
                // empty strings.
                movies = movies.replace("\n", "");
                movies = movies.replace("null", "");
                String[] movieList = movies.split("~");

                for (String movie : movieList) {
                    // Each old title becomes a new item with all other fields at their empty
                    // defaults.
                    moviesViewModel.insert(new MovieItem(false,movie,0,0,false,false,0,null,null));
                }
            }
            sharedPref.edit().putBoolean("alreadyImported", true).apply();
        }
    }

    private void startService() {

        // Minutes, default 20; WorkManager raises any periodic interval below its 15-minute
        // minimum to that minimum.
        int interval = sharedPref.getInt("interval", 20);

        Constraints.Builder builder = new Constraints.Builder();
        builder.setRequiresBatteryNotLow(false);
        builder.setRequiredNetworkType(NetworkType.CONNECTED);
        builder.setRequiresCharging(false);
        // setRequiresDeviceIdle exists only from API 23, so the call is guarded by SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setRequiresDeviceIdle(false);
        }

        Constraints constraints = builder.build();
        PeriodicWorkRequest.Builder workRequestBuilder = new PeriodicWorkRequest.Builder(MovieUpdatesServiceNEW.class, interval, TimeUnit.MINUTES);
        workRequestBuilder.setConstraints(constraints);

        // Unique work under a fixed name with REPLACE means repeated calls never stack jobs; each
        // call cancels the scheduled one and enqueues a new one, and stopService cancels by the
        // same name.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("MOVIE_UPDATES_NOTIFY", ExistingPeriodicWorkPolicy.REPLACE, workRequestBuilder.build());

        // "Last checked" records when the job was scheduled, in the device's short localized time
        // format, not when a check actually finished.
        String now = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).format(LocalDateTime.now());
        tvLastChecked.setText(getString(R.string.last_checked_colon) + " " + now);
        sharedPref.edit().putString("lastChecked", now).apply();
        isWorkerRunning = true;
        invalidateOptionsMenu();
        tvStatus.setText("Service running");
        // Tints the drawable at index 0, the start-side compound drawable, to green.
        tvStatus.getCompoundDrawablesRelative()[0].setTint(getResources().getColor(android.R.color.holo_green_light));
        Toast.makeText(this, "Service started", Toast.LENGTH_SHORT).show();
    }

    private void stopService() {
        // Cancels by the same unique name used in startService; the status text and tint mirror
        // the start path in red.
        WorkManager.getInstance(this).cancelUniqueWork("MOVIE_UPDATES_NOTIFY");
        isWorkerRunning = false;
        invalidateOptionsMenu();
        tvStatus.setText("Service not running");
        tvStatus.getCompoundDrawablesRelative()[0].setTint(getResources().getColor(android.R.color.holo_red_light));
        Toast.makeText(this, "Service stopped", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem serviceItem = menu.findItem(R.id.service);
        // Called after each invalidateOptionsMenu, so the title always matches the in-memory flag
        // and not WorkManager's actual state.
        if (isWorkerRunning) {
            serviceItem.setTitle("Stop service");
        } else {
            serviceItem.setTitle("Start service");
        }

        return super.onPrepareOptionsMenu(menu);
    }

    public void prevEpisode(MovieItem movieItem) {
        // Moving the episode also clears availability, link and status, so the item shows as
        // unchecked until the worker looks for the new episode.
        movieItem.setEpisode(movieItem.getEpisode() - 1);
        movieItem.setAvailable(false);
        movieItem.setUrl(null);
        movieItem.setStatusText(null);
        moviesViewModel.update(movieItem);
        Toast.makeText(this, "Updated", Toast.LENGTH_SHORT).show();
    }

    public void nextEpisode(MovieItem movieItem) {
        movieItem.setEpisode(movieItem.getEpisode() + 1);
        movieItem.setAvailable(false);
        movieItem.setUrl(null);
        movieItem.setStatusText(null);
        moviesViewModel.update(movieItem);
        Toast.makeText(this, "Updated", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same reset as the episode actions without changing the episode; the adapter is redrawn at
     * once instead of waiting for the ViewModel's emission.
     */
    public void notFound(MovieItem movieItem) {
        movieItem.setAvailable(false);
        movieItem.setUrl(null);
        movieItem.setStatusText(null);
        moviesViewModel.update(movieItem);
        movieAdapter.notifyDataSetChanged();
        Toast.makeText(this, "Marked as not available", Toast.LENGTH_LONG).show();
    }

    public void delete(MovieItem movieItem) {
        // Pro users delete at once with an undo option; free users must confirm in a dialog first.
        if (isPro) {
            Snackbar.make(recyclerView, "Removed", Snackbar.LENGTH_SHORT).setAction("Undo", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Undo only redraws the list, which brings back the swiped row; nothing was
                    // deleted yet.
                    movieAdapter.notifyDataSetChanged();
                }
            }).addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    super.onDismissed(transientBottomBar, event);
                    // The item is deleted when the snackbar closes for any reason except the Undo
                    // action, including timeout, swipe or being replaced by another snackbar.
                    if (event != DISMISS_EVENT_ACTION) {
                        moviesViewModel.delete(movieItem);
                    }
                }
            }).show();
        } else {
            new MaterialAlertDialogBuilder(this)
                    .setTitle("Confirm")
                    .setMessage("Are you sure you want to delete this item?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            moviesViewModel.delete(movieItem);
                            Toast.makeText(MainActivityNEW.this, "Deleted", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // "No" redraws the list so the swiped-away row comes back; dismissing
                            // the dialog any other way leaves it hidden until the next emission.
                            movieAdapter.notifyDataSetChanged();
                        }
                    })
                    .show();
        }
    }
}
