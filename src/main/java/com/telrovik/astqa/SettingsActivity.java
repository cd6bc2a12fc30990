/*
 * Lets the user pick the question font size with a seek bar, saving each change to preferences and
 * previewing it on a sample text at once. The seek bar's progress is the size minus 12, so
 * progress 0 is 12sp and the default of 14 shows as progress 2. The toolbar's up button closes the
 * screen.
 */
package com.telrovik.astqa;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrovik.astqa.toolbox.Prefs;

public class SettingsActivity extends AppCompatActivity {
    private TextView previewText;
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the title and up button are only set when an
        // action bar exists.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setTitle(getString(R.string.settings));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.settigns_activity);
        setupToolbar();

        previewText = findViewById(R.id.tvQuestion);

        AppCompatSeekBar seekBar = findViewById(R.id.sbFontSize);
        // Maps the stored size onto progress: 14 becomes 2 and 20 becomes 8.
        seekBar.setProgress(Prefs.getInt(PrefKeys.fontSizeKey, 14) - 12);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               // Setting the progress in code also calls this listener with fromUser false; this
               // check keeps that call from writing the preference or resizing the preview.
               if (fromUser) {
                   // Saves on every drag step; for example progress 6 stores and previews 18sp.
                   Prefs.putInt(PrefKeys.fontSizeKey, progress+12);
                   previewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, progress+12);
                   previewText.invalidate();
               }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Treats the up arrow as closing this screen and passes any other item to the default
        // handling.
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }else
            return super.onOptionsItemSelected(item);
    }
}
