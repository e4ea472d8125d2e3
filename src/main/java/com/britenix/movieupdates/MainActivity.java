/*
 * Opens MainActivityNEW and finishes at once, so this launcher activity leaves no entry on the
 * back stack.
 */
package com.britenix.movieupdates;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    public static final String TAG = "MyActivity";
    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivity(new Intent(this, MainActivityNEW.class));
        finish();
    }
}
