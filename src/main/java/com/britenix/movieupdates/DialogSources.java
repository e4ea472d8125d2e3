/*
 * Shows a dialog of six source check boxes and saves the checked ones as a slash-separated string
 * under "selectedSources" in the default shared preferences. onCreateDialog inflates the layout,
 * reads the "isPro" flag and hands the boxes to setListeners. setListeners restores earlier checks
 * and, for users who are not pro, allows only one box to be checked at a time. The Save button
 * calls saveData to rebuild and store the string, and Cancel only dismisses.
 */
package com.britenix.movieupdates;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class DialogSources extends DialogFragment {

    /**
     * Each box label must contain its name here: saveData maps boxes to these names by index,
     * while restoring matches them by text.
     */
    private final String SITE_1 = "YIFY", SITE_2 = "RARBG", SITE_3 = "1337x", SITE_4 = "ETTV", SITE_5 = "PSArips", SITE_6 = "Pahe";
    private MaterialCheckBox[] sourceCheckBoxes;
    private SharedPreferences sharedPref;
    private boolean isPro;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_sources, null);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Must be read before setListeners, which checks isPro while it wires and restores each
        // box.
        isPro = sharedPref.getBoolean("isPro", false);
        MaterialCheckBox site1 = view.findViewById(R.id.site1);
        MaterialCheckBox site2 = view.findViewById(R.id.site2);
        MaterialCheckBox site3 = view.findViewById(R.id.site3);
        MaterialCheckBox site4 = view.findViewById(R.id.site4);
        MaterialCheckBox site5 = view.findViewById(R.id.site5);
        MaterialCheckBox site6 = view.findViewById(R.id.site6);
        // This order ties array index 0 to 5 to SITE_1 through SITE_6 in saveData's switch.
        sourceCheckBoxes = new MaterialCheckBox[]{site1, site2, site3, site4, site5, site6};
        setListeners(sourceCheckBoxes);
        // The fourth box stays in the array while hidden, so a saved "ETTV" still checks it and
        // saveData still writes it.
        site4.setVisibility(View.GONE);

        if (!isPro) {
            TextView txt = view.findViewById(R.id.notice);
            txt.setVisibility(View.VISIBLE);
        }

        return new MaterialAlertDialogBuilder(getActivity())
                .setTitle("Select source(s)")
                .setView(view)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveData();
                    }
                }).setNegativeButton(R.string.cancel, null)
                .create();

    }

    /**
     * Appends name plus "/" for each checked box in array order; with the first and third checked
     * this gives "YIFY/1337x/".
     */
    private void saveData() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sourceCheckBoxes.length; i++) {
            if (sourceCheckBoxes[i].isChecked()) {
                switch (i) {
                    case 0:
                        sb.append(SITE_1);
                        break;
                    case 1:
                        sb.append(SITE_2);
                        break;
                    case 2:
                        sb.append(SITE_3);
                        break;
                    case 3:
                        sb.append(SITE_4);
                        break;
                    case 4:
                        sb.append(SITE_5);
                        break;
                    case 5:
                        sb.append(SITE_6);
                        break;
                }
                sb.append("/");
            }
        }

        // No box is checked, so nothing is written and the stored selection stays as it was.
        if (sb.toString().isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.changes_discarded), Toast.LENGTH_LONG).show();
        } else {
            sharedPref.edit().putString("selectedSources", sb.toString()).apply();
            Toast.makeText(getActivity(), getString(R.string.saved), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each listener is attached before that box's saved state is restored, so a restored check
     * fires it and can disable the other boxes.
     */
    private void setListeners(final MaterialCheckBox... checkBoxes) {
        for (final MaterialCheckBox checkBox :
                checkBoxes) {
            //listener
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking a box disables every unchecked box and unchecking re-enables them
                    // all, so only one source can be picked at a time.
                    if (!isPro) {
                        if (isChecked) {
                            for (MaterialCheckBox box :
                                    checkBoxes) {
                                box.setEnabled(box.isChecked());
                            }
                        } else {
                            for (MaterialCheckBox box :
                                    checkBoxes) {
                                box.setEnabled(true);
                            }
                        }
                    }
                }
            });
            if (isPro) {
                checkBox.setEnabled(true);
            }
            //states
            String savedSources = sharedPref.getString("selectedSources", null);
            if (savedSources != null) {
                String[] parts = savedSources.split("/");
                for (String source :
                        parts) {
                    // Any label contains the empty string, so an empty piece would check every
                    // box; such pieces are skipped.
                    if (!source.isEmpty() && checkBox.getText().toString().contains(source)) {
                        checkBox.setChecked(true);
                    }
                }
            } else {
                // With nothing saved yet, only the YIFY box starts checked, and for users who are
                // not pro the others start disabled.
                if (checkBox.getText().toString().contains(SITE_1)) {
                    checkBox.setChecked(true);
                } else {
                    if (!isPro) {
                        checkBox.setEnabled(false);
                    }
                }
            }
        }
    }

}
