/*
 * Lets the user pick a video quality from five radio buttons and stores it as "selectedQuality":
 * an empty string for any, or "480p", "720p", "1080p" or "2160p". The stored value is shown as the
 * checked button when the dialog is built, and Save writes the new choice; Cancel changes nothing.
 */
package com.britenix.movieupdates;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.radiobutton.MaterialRadioButton;

public class DialogQuality extends DialogFragment {

    /**
     * Found in onCreateDialog before loadSavedData runs, and read again by saveData when Save is
     * pressed.
     */
    private RadioGroup radioGroup;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_quality, null);

        radioGroup = v.findViewById(R.id.rgQuality);

        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getActivity())
                .setTitle(R.string.choose_quality)
                .setView(v)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        saveData();
                    }
                })
                .setNegativeButton(R.string.cancel, null);

        loadSavedData();

        return builder.create();
    }

    /**
     * Maps the stored text to a child position, 0 to 4 in the order above, which must match the
     * buttons' order in the layout; the empty default and any unknown text select the first
     * button. For example, "1080p" checks child 3.
     */
    private void loadSavedData() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String selectedQuality = sharedPreferences.getString("selectedQuality", "");

        MaterialRadioButton selectedRb = null;
        switch (selectedQuality) {
            default:
            case "":
                selectedRb = (MaterialRadioButton) radioGroup.getChildAt(0);
                break;
            case "480p":
                selectedRb = (MaterialRadioButton) radioGroup.getChildAt(1);
                break;
            case "720p":
                selectedRb = (MaterialRadioButton) radioGroup.getChildAt(2);
                break;
            case "1080p":
                selectedRb = (MaterialRadioButton) radioGroup.getChildAt(3);
                break;
            case "2160p":
                selectedRb = (MaterialRadioButton) radioGroup.getChildAt(4);
                break;
        }

        selectedRb.setChecked(true);
    }

    /**
     * Maps the checked id back to the same strings loadSavedData expects, so a saved choice shows
     * again next time; quality stays null only if no id matches.
     */
    private void saveData() {
        String quality = null;
        int id = radioGroup.getCheckedRadioButtonId();

        switch (id) {
            case R.id.any:
                quality = "";
                break;
            case R.id._480p:
                quality = "480p";
                break;
            case R.id._720p:
                quality = "720p";
                break;
            case R.id._1080p:
                quality = "1080p";
                break;
            case R.id._2160p:
                quality = "2160p";
                break;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPreferences.edit()
                .putString("selectedQuality", quality)
                .apply();

        Toast.makeText(getActivity(), R.string.saved, Toast.LENGTH_SHORT).show();
    }
}
