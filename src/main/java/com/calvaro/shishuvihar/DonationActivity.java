/*
 * Shows the donation screen from its layout, titles the action bar in a bundled font, and closes
 * the screen when the up arrow is tapped, returning to the screen beneath it.
 */
package com.calvaro.shishuvihar;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;

import com.calvaro.shishuvihar.common.TypefaceSpan;

public class DonationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation);
        ActionBar actionBar = getSupportActionBar();
        //Enable the back button on the Action Bar
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        //Here we are setting user define font to Action Bar Title
        SpannableString s = new SpannableString("Donation");
        // The span runs from 0 to the title's length, so the font covers the whole title.
        s.setSpan(new TypefaceSpan(this, "font/robotomedium.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up only finishes this screen rather than starting a parent screen; other menu items
            // go to the default handling.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
