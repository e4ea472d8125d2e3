/*
 * Shows the settings screen and keeps its toggles in the default shared preferences. onCreate
 * loads stored values into three switches whose change listeners write them back, and the
 * foreground switch also starts or stops ForegroundService. The public methods taking a View act
 * as row click handlers: they flip a switch, open a settings dialog, or show an upgrade prompt
 * leading to UpgradeActivity when the stored isPro flag is false and the feature is Pro-only.
 */
package com.britenix.movieupdates;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.materialswitch.MaterialSwitch;

public class SettingsNew extends AppCompatActivity {

    private SharedPreferences sharedPref;
    /**
     * Read from preferences in onCreate; gates the interval, bit depth and codec actions and the
     * Pro styling of the rows.
     */
    private boolean isPro;
    private MaterialSwitch bitDepthSwitch;
    private MaterialSwitch startupSwitch;
    private MaterialSwitch foregroundSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_new);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        isPro = sharedPref.getBoolean("isPro", false);

        bitDepthSwitch = findViewById(R.id.bitDepthSwitch);
        bitDepthSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bitDepthSave(isChecked);
            }
        });
        // The listener is attached before setChecked, so restoring the state calls bitDepthSave
        // whenever the stored value differs from the switch's current state, which writes back the
        // same value.
        bitDepthSwitch.setChecked(bitDepthGet());

        startupSwitch = findViewById(R.id.startupSwitch);
        startupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPref.edit().putBoolean("startupCheckEnabled", isChecked).apply();
            }
        });
        // Startup checking counts as on when no value has been stored yet.
        startupSwitch.setChecked(sharedPref.getBoolean("startupCheckEnabled", true));

        foregroundSwitch = findViewById(R.id.foregroundSwitch);
        foregroundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPref.edit().putBoolean("foregroundServiceEnabled", isChecked).apply();
                Intent serviceIntent = new Intent(SettingsNew.this, ForegroundService.class);
                if (isChecked) {
                    startService(serviceIntent);
                    Toast.makeText(SettingsNew.this, "Service started", Toast.LENGTH_SHORT).show();
                } else {
                    stopService(serviceIntent);
                    Toast.makeText(SettingsNew.this, "Service stopped", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Because the listener is already attached, restoring a saved true state onto an unchecked
        // switch runs it, starting the service and showing the toast each time the screen is
        // created.
        foregroundSwitch.setChecked(sharedPref.getBoolean("foregroundServiceEnabled", false));

        // Set Pro state
        if (isPro) {
            findViewById(R.id.pro1).setAlpha(1f);
            findViewById(R.id.pro2).setAlpha(1f);
            findViewById(R.id.pro3).setAlpha(1f);
            bitDepthSwitch.setEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow closes the screen; true is returned for every item, including ones not
        // handled here.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }

    public void sources(View view) {
        DialogSources dialogSources = new DialogSources();
        dialogSources.show(getSupportFragmentManager(), "sources dialog");
    }

    public void interval(View view) {
        if (isPro){
            DialogInterval dialogInterval = new DialogInterval();
            dialogInterval.show(getSupportFragmentManager(), "interval dialog");
        } else {
            showProDialog();
        }
    }

    public void quality(View view) {
        DialogQuality dialogQuality = new DialogQuality();
        dialogQuality.show(getSupportFragmentManager(), "quality dialog");
    }

    public void bitDepth(View view) {
        if (isPro){
            // Flipping the switch runs its listener, so the new state is saved through
            // bitDepthSave.
            bitDepthSwitch.setChecked(!bitDepthSwitch.isChecked());
        } else {
            showProDialog();
        }
    }

    /**
     * Stores "10bit" when on and an empty string when off; bitDepthGet treats any non-empty value
     * as on.
     */
    private void bitDepthSave(boolean isChecked) {
        if (isChecked){
            sharedPref.edit().putString("bitDepthSetting", "10bit").apply();
        } else {
            sharedPref.edit().putString("bitDepthSetting", "").apply();
        }
    }

    private boolean bitDepthGet(){
        // A missing key yields an empty string, so bit depth reads as off by default.
        String bitDepth = sharedPref.getString("bitDepthSetting", "");
        return !bitDepth.isEmpty();
    }

    public void codec(View view) {
        if (isPro){
            DialogCodec dialogCodec = new DialogCodec();
            dialogCodec.show(getSupportFragmentManager(), "codec dialog");
        } else {
            showProDialog();
        }
    }

    public void startupCheck(View view) {
        // The switch's listener saves the new value.
        startupSwitch.setChecked(!startupSwitch.isChecked());
    }

    public void foregroundService(View view) {
        // The change goes through the switch's listener, so tapping the row also starts or stops
        // the service and shows its toast.
        foregroundSwitch.setChecked(!foregroundSwitch.isChecked());
    }

    private void showProDialog() {
        // Cancel has no listener, so it only closes the dialog.
        new MaterialAlertDialogBuilder(this)
                .setTitle("Pro feature")
                .setMessage("Upgrade to the Pro version to use this feature.")
                .setPositiveButton("Buy now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(new Intent(SettingsNew.this, UpgradeActivity.class));
                    }
                }).setNegativeButton("Cancel", null).show();
    }

}
