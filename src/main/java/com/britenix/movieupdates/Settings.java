/*
 * Lets the user choose a source site, a release quality and a checking interval, and stores each
 * choice in the default SharedPreferences. onCreate fills two spinners from array resources, moves
 * them to the positions saved earlier, and puts the saved interval into a text field. A single
 * onItemSelected callback serves both spinners and saves the position along with a normalized key
 * string. onClickSave checks the typed interval and stores it only when it is at least 20.
 */
package com.britenix.movieupdates;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Settings extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // enable back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Preferences come from the application context, so other components reading the default
        // preferences see the same keys written here.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());

        // sites
        Spinner spinner = findViewById(R.id.sitesSpinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.sites_list, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        // -1 means no position has been saved yet, so the spinner stays on its first item.
        int choice = sharedPref.getInt("siteUserChoice", -1);
        if (choice != -1) {
            spinner.setSelection(choice);
        }

        // quality
        Spinner qualitySpinner = findViewById(R.id.qualitySpinner);
        ArrayAdapter<CharSequence> qualityAdapter = ArrayAdapter.createFromResource(this, R.array.quality_list, android.R.layout.simple_spinner_item);
        qualityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        qualitySpinner.setAdapter(qualityAdapter);
        qualitySpinner.setOnItemSelectedListener(this);
        int qualityChoice = sharedPref.getInt("qualityUserChoice", -1);
        if (qualityChoice != -1) {
            qualitySpinner.setSelection(qualityChoice);
        }

        // interval
        EditText etInterval = findViewById(R.id.checkingInterval);
        // When no interval has been saved, the field shows 60.
        etInterval.setText(String.valueOf(sharedPref.getInt("interval", 60)));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every menu item, not only for the home button.
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // The spinner's id tells the two spinners apart, because both use this same listener.
        Spinner spinner = (Spinner) adapterView;
        if (spinner.getId() == R.id.sitesSpinner) {
            Spinner s = findViewById(R.id.sitesSpinner);
            // The spinner's position is saved so onCreate can restore it. The key string saved
            // below is what the rest of the app reads.
            int ch = s.getSelectedItemPosition();
            sharedPref.edit().putInt("siteUserChoice", ch).apply();

            // map the spinner label to the stored site key
            String chString = adapterView.getItemAtPosition(i).toString();
            if (chString.equalsIgnoreCase("yify (yts.mx)")) {
                sharedPref.edit().putString("selectedSite", "YIFY").apply();
            }
            if (chString.equalsIgnoreCase("rarbg (rarbg.to)")) {
                sharedPref.edit().putString("selectedSite", "RARBG").apply();
            }
            if (chString.equalsIgnoreCase("1337x (1337x.to)")) {
                sharedPref.edit().putString("selectedSite", "1337x").apply();
            }
            if (chString.equalsIgnoreCase("ettv (ettv.to)")) {
                sharedPref.edit().putString("selectedSite", "ETTV").apply();
            }
            if (chString.equalsIgnoreCase("psarips (psa.one)")) {
                sharedPref.edit().putString("selectedSite", "PSArips").apply();
            }
        }

        if (spinner.getId() == R.id.qualitySpinner) {
            // get the selected item position
            Spinner s = findViewById(R.id.qualitySpinner);
            int ch = s.getSelectedItemPosition();
            sharedPref.edit().putInt("qualityUserChoice", ch).apply();
            // map the spinner label to the stored quality key
            String chString = adapterView.getItemAtPosition(i).toString();
            if (chString.equalsIgnoreCase("any")) {
                sharedPref.edit().putString("selectedQuality", "Any").apply();
            }
            if (chString.equalsIgnoreCase("720p")) {
                sharedPref.edit().putString("selectedQuality", "720p").apply();
            }
            if (chString.equalsIgnoreCase("1080p")) {
                sharedPref.edit().putString("selectedQuality", "1080p").apply();
            }
            if (chString.equalsIgnoreCase("2160p")) {
                sharedPref.edit().putString("selectedQuality", "2160p").apply();
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public void onClickSave(View v) {
        EditText et = findViewById(R.id.checkingInterval);
        int interval;
        try {
            // For example, "15" parses to 15 and is rejected, while "30" is stored.
            interval = Integer.valueOf(et.getText().toString());
        } catch (NumberFormatException e) {
            // empty or non-numeric input is rejected like a too-small value
            interval = 0;
        }
        // 20 itself passes this check, so the smallest interval that can be stored is 20.
        if (interval < 20) {
            Toast.makeText(this,
                    "Value must be greater than 20 minutes due to Android limitations",
                    Toast.LENGTH_SHORT).show();
        } else {
            sharedPref.edit().putInt("interval", interval).apply();
            et.clearFocus();
            Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
            // The keyboard is hidden using the window token of the clicked view, after the field
            // has lost focus.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
