/*
 * Acts as the app's hub. onCreate titles the action bar with the app name in Roboto medium and,
 * through open, wires ten buttons, each to start its own section screen over this one.
 */
package com.calvaro.shishuvihar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.calvaro.shishuvihar.common.TypefaceSpan;

/**
 * The hub: one button a section, each starting that section's screen.
 */
public class Dashboard extends AppCompatActivity {
    private Context ctx = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        ActionBar actionBar = getSupportActionBar();
        SpannableString s = new SpannableString(getString(R.string.app_name));
        s.setSpan(new TypefaceSpan(this, "font/robotomedium.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        // Each button id must exist in activity_dashboard, or findViewById gives null and
        // setOnClickListener throws.
        open(R.id.btnactivity, Activities.class);
        open(R.id.btnbooks, BooksActivity.class);
        open(R.id.btndonation, DonationActivity.class);
        open(R.id.btnevent, EventActivity.class);
        open(R.id.btnfeedback, Feedback.class);
        open(R.id.btnhistory, HistoryActivity.class);
        open(R.id.btnnews, NewsActivity.class);
        open(R.id.btnpatrika, PatrikaActivity.class);
        open(R.id.btnplans, PlansActivity.class);
        open(R.id.btntrusty, TrustyActivity.class);
    }

    /**
     * screen is final so the listener can use it after open returns; every click sends a new
     * Intent for that screen.
     */
    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, screen));
            }
        });
    }
}
