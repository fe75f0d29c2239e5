package com.melsalix.app.protect;

import android.os.Bundle;
import android.view.MenuItem;

import com.google.weathers.R;

/**
 * Hosts SettingsFragment in R.id.main.
 */
public class Settings extends android.support.v7.app.c {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(getString(R.string.settings));
        d().a().a(true);
        c().a().a(R.id.main, new SettingsFragment()).a();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The toolbar's home button closes this screen. Any other item returns false so
            // default handling still runs.
            case android.R.id.home: {
                finish();
                break;
            }
            default: {
                result = false;
            }
        }
        return result;
    }
}
