/*
 * Displays help_layout as a static screen, opened from the main menu's help item.
 */
package com.telrovik.astqa;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class HelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.help_layout);
    }
}
