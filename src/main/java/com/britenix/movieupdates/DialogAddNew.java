/*
 * Bottom sheet for adding a movie or TV entry: the user picks the type with two radio buttons,
 * types a title and, for TV, a season and episode, then taps Add. The radio listeners keep
 * selectedTypeId in step with the choice and call alterLayout, which enables the season and
 * episode fields only for TV. addItem validates the fields, inserts a MovieItem through the
 * activity-scoped MoviesViewModel and closes the sheet. Users without the "isPro" preference get
 * an interstitial ad loaded when the sheet is created, which may be shown after an add; dismissing
 * the ad opens an upgrade prompt.
 */
package com.britenix.movieupdates;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputLayout;

public class DialogAddNew extends BottomSheetDialogFragment {

    /**
     * Layout ids of the two radio buttons, compared with selectedTypeId to tell which kind of
     * entry is being added.
     */
    private final int MOVIE = R.id.rbMovie;
    private final int TV = R.id.rbTV;
    private MoviesViewModel moviesViewModel;
    private BottomSheetDialog dialog;
    /**
     * Holds MOVIE, TV, or whatever button the layout had checked at creation (-1 if none), and is
     * read by both addItem and alterLayout.
     */
    private int selectedTypeId;

    private EditText etTitle;
    private EditText etSeason;
    private EditText etEpisode;
    private TextInputLayout tilTitle;
    private TextInputLayout tilSeason;
    private TextInputLayout tilEpisode;

    private boolean isPro;
    /**
     * Set when the ad loads and cleared as soon as it is shown, so null means no ad is ready and
     * none is shown after an add.
     */
    private InterstitialAd mInterstitialAd;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_new, null);
        // Read once per dialog, so a change to the preference takes effect only the next time the
        // sheet is created.
        isPro = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("isPro", false);

        dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(view);
        // Scoped to the activity rather than this fragment, so the instance outlives the sheet and
        // is shared with anything else that asks the same activity for it.
        moviesViewModel = new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(MoviesViewModel.class);

        RadioGroup radioGroup = view.findViewById(R.id.radioGroup);
        // Starts from the button the layout marks as checked, because the listeners below fire
        // only on later changes.
        selectedTypeId = radioGroup.getCheckedRadioButtonId();

        MaterialRadioButton rbMovie = (MaterialRadioButton) radioGroup.getChildAt(0);
        MaterialRadioButton rbTV = (MaterialRadioButton) radioGroup.getChildAt(1);
        // A switch fires on both buttons, one unchecked and one checked; only the checked one
        // updates selectedTypeId, and alterLayout runs either way.
        rbMovie.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) selectedTypeId = MOVIE;
                alterLayout();
            }
        });
        rbTV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) selectedTypeId = TV;
                alterLayout();
            }
        });

        tilTitle = view.findViewById(R.id.title);
        tilSeason = view.findViewById(R.id.season);
        tilEpisode = view.findViewById(R.id.episode);
        etTitle = tilTitle.getEditText();
        etSeason = tilSeason.getEditText();
        etEpisode = tilEpisode.getEditText();

        MaterialButton btnAdd = view.findViewById(R.id.add);
        MaterialButton btnCancel = view.findViewById(R.id.cancel);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItem();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        alterLayout();

        if (!isPro) {
            // Built before loading, as initialisation may complete later.
            final AdRequest[] adRequest = {new AdRequest.Builder().build()};
            // The sheet has closed by the time the ad is dismissed, so its activity is kept here.
            final Activity activity = getActivity();

            MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    adRequest[0] = new AdRequest.Builder().build();
                }
            });

            // Loads asynchronously; if the user adds an item before onAdLoaded runs,
            // mInterstitialAd is still null and no ad is shown.
            InterstitialAd.load(getActivity(), "ca-app-pub-0000000000000000/0000000000", adRequest[0],
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    new MaterialAlertDialogBuilder(activity)
                                            .setTitle("Remove all ads")
                                            .setMessage("You can remove all ads by purchasing the Pro version of Movie Updates.")
                                            .setPositiveButton("Buy now", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int which) {
                                                    activity.startActivity(new Intent(activity, UpgradeActivity.class));
                                                }
                                            })
                                            .setNegativeButton(android.R.string.cancel, null)
                                            .show();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Cleared once shown, so the same ad object is never shown a
                                    // second time.
                                    mInterstitialAd = null;
                                }
                            });
                        }
                    });
        }

        return dialog;
    }

    /**
     * Trims before checking, so a title of only spaces counts as empty; each call also sets or
     * clears the field's error. A title such as "Part One: Begin" is refused for its colon.
     */
    private boolean isTitleValid() {
        String title = etTitle.getText().toString().trim();

        if (title.isEmpty()){
            tilTitle.setError("Required");
            return false;
        }

        else if (title.contains("(") || title.contains(")") || title.contains("-") || title.contains(":") || title.contains(",")) {
            tilTitle.setError("Don't include symbols");
            return false;
        }

        else {
            tilTitle.setError(null);
            return true;
        }
    }

    /**
     * Checks only for emptiness; whether the text is a number is left to parseInt in addItem.
     */
    private boolean isSeasonValid() {
        String season = etSeason.getText().toString();

        if (season.isEmpty()) {
            tilSeason.setError("Required");
            return false;
        }
        else {
            tilSeason.setError(null);
            return true;
        }
    }

    private boolean isEpisodeValid() {
        String episode = etEpisode.getText().toString();

        if (episode.isEmpty()) {
            tilEpisode.setError("Required");
            return false;
        }
        else {
            tilEpisode.setError(null);
            return true;
        }
    }

    /**
     * Nothing is inserted unless the title passes; for TV, both number fields must also be filled
     * and parse as ints.
     */
    private void addItem() {
        String title = etTitle.getText().toString().trim();
        String season = etSeason.getText().toString();
        String episode = etEpisode.getText().toString();

        if (isTitleValid()) {
            if (selectedTypeId == MOVIE) {
                moviesViewModel.insert(new MovieItem(false, title, 0, 0, false, false, 0, null, null));
            }
            if (selectedTypeId == TV) {
                // The single & evaluates both checks, so an empty season and an empty episode are
                // flagged together rather than only the first.
                if (isSeasonValid()&isEpisodeValid()) {
                    int seasonInt;
                    int episodeInt;
                    try {
                        seasonInt = Integer.parseInt(season);
                        episodeInt = Integer.parseInt(episode);
                    } catch (NumberFormatException e) {
                        // A number too large for an int keeps the dialog open, like an empty field.
                        return;
                    }
                    // For season "2" and episode "5" this inserts MovieItem(true, title, 2, 5,
                    // ...); a movie gets false with 0 in both of those places.
                    moviesViewModel.insert(new MovieItem(true, title, seasonInt, episodeInt, false, false, 0, null, null));
                } else {
                    // Keep the dialog open so the field errors can be corrected
                    return;
                }
            }
            // Reached for a movie or an inserted TV entry; the early returns above skip the toast
            // and keep the sheet open.
            Toast.makeText(getActivity(), "Added", Toast.LENGTH_SHORT).show();
            dialog.cancel();

            //Ads
            if (!isPro && mInterstitialAd != null && moviesViewModel.getMovieItemsList().size()>2) {
                // Shown only to non-Pro users with a loaded ad, and only while the view model's
                // list holds at least three entries.
                mInterstitialAd.show(getActivity());
            }
        }
    }

    /**
     * An id that matches neither constant leaves both fields as they are.
     */
    private void alterLayout() {
        if (selectedTypeId == MOVIE) {
            tilSeason.setEnabled(false);
            tilEpisode.setEnabled(false);
        }
        if (selectedTypeId == TV) {
            tilSeason.setEnabled(true);
            tilEpisode.setEnabled(true);
        }
    }
}
