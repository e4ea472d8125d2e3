/*
 * Edits the "interval" integer preference, pre-filled with the stored value or 20. The builder's
 * Save listener is empty; onResume gives the positive button a listener that validates the text
 * and dismisses only on success, so a value below 20 leaves the dialog open with an error.
 */
package com.britenix.movieupdates;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;

public class DialogInterval extends DialogFragment {

    private View v;
    private TextInputLayout tilInterval;
    private AlertDialog dialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        v = getActivity().getLayoutInflater().inflate(R.layout.dialog_interval, null);
        tilInterval = v.findViewById(R.id.interval);

        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getActivity())
                .setTitle(R.string.edit_value)
                .setView(v)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    // Registered only so the dialog has a positive button; the real handling is
                    // attached in onResume.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setNegativeButton(R.string.cancel, null);

        // Show current value
        int currentValue = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("interval", 20);
        tilInterval.getEditText().setText(String.valueOf(currentValue));

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();

        // getButton works here because the dialog is shown by now; the view listener set next
        // replaces the builder's one, which would otherwise close the dialog on every tap.
        dialog = (AlertDialog) getDialog();
        Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String textEntered = tilInterval.getEditText().getText().toString();
                // Empty input, and a number too large for an int, count as 0, so they fail the
                // minimum check with the same error.
                int num;
                try {
                    num = !textEntered.isEmpty() ? Integer.parseInt(textEntered) : 0;
                } catch (NumberFormatException e) {
                    num = 0;
                }

                // Entering "15" shows the error and keeps the dialog open, while "30" is stored
                // and closes it; 20 itself is accepted.
                if (num < 20)
                    tilInterval.setError(getString(R.string.than_20));
                else {
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putInt("interval", num)
                            .apply();
                    Toast.makeText(getActivity(), R.string.saved, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });

    }
}
