/*
 * Dialog with three codec radio buttons that shows the stored choice and writes a new one only
 * when Save is pressed; Cancel leaves the preference untouched. loadSavedData must run after
 * radioGroup is found in the inflated view, and it checks a button before the dialog is created,
 * so a button starts selected.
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

/**
 * Lets the user pick a codec stored under "selectedCodec" as "x264" or "x265"; any codec is stored
 * as an empty string, which the background check's filter lets through.
 */
public class DialogCodec extends DialogFragment {

    private View v;
    private RadioGroup radioGroup;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        v = getActivity().getLayoutInflater().inflate(R.layout.dialog_codec, null);
        radioGroup = v.findViewById(R.id.rgCodec);

        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getActivity())
                .setTitle(R.string.choose_codec)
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
     * Maps the stored text to a child position: "x264" to 1, "x265" to 2, and anything else,
     * including the empty string saved for any codec and the "Any" default, to 0. The positions
     * must match the buttons' order in the layout.
     */
    private void loadSavedData() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String selectedCodec = sharedPreferences.getString("selectedCodec", "Any");

        MaterialRadioButton selectedRb;
        switch (selectedCodec) {
            default:
            case "Any":
                selectedRb = (MaterialRadioButton) radioGroup.getChildAt(0);
                break;
            case "x264":
                selectedRb = (MaterialRadioButton) radioGroup.getChildAt(1);
                break;
            case "x265":
                selectedRb = (MaterialRadioButton) radioGroup.getChildAt(2);
                break;
        }
        selectedRb.setChecked(true);
    }

    /**
     * Maps the checked button's id back to the stored text; codec stays null only if no id
     * matches. apply writes in the background, so the toast does not wait for the write to finish.
     */
    private void saveData() {
        String codec = null;
        int id = radioGroup.getCheckedRadioButtonId();

        switch (id) {
            case R.id.any:
                codec = "";
                break;
            case R.id.x264:
                codec = "x264";
                break;
            case R.id.x265:
                codec = "x265";
                break;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPreferences.edit()
                .putString("selectedCodec", codec)
                .apply();

        Toast.makeText(getActivity(), R.string.saved, Toast.LENGTH_SHORT).show();
    }
}
