/*
 * Settings screen that hosts SettingsFragment in R.id.main and closes when the action-bar up arrow
 * is pressed.
 */
package com.melsalix.app.protect;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.google.weathers.R;

public class Settings extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(getString(R.string.settings));
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getFragmentManager().beginTransaction().add(R.id.main, new SettingsFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            default: {
                // Returning false for any other item leaves it to the framework and any fragments
                // to handle.
                result = false;
            }
        }
        return result;
    }
}
