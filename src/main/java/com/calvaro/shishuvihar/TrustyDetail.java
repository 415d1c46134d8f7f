/*
 * Shows one Trusty entry passed in the Intent extras: its name and detail text, and its image
 * loaded with Glide from the address in the extras. onCreate sets up the action bar with the
 * custom title font, then allocatememory binds the views, applies the custom font and fills them.
 * With no extras the screen closes at once. With extras but no network the views stay empty and a
 * toast is shown.
 */
package com.calvaro.shishuvihar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvaro.shishuvihar.common.CommonUtility;
import com.calvaro.shishuvihar.common.NetworkConnetionState;
import com.calvaro.shishuvihar.common.TypefaceSpan;

public class TrustyDetail extends AppCompatActivity {
    private Context ctx = this;
    private NetworkConnetionState connection;
    private TextView lbltrustyname2, lbltrustydetail2;
    private ImageView imgtrustypic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trusty_detail);

        ActionBar action = getSupportActionBar();
        action.setHomeButtonEnabled(true);
        action.setDisplayHomeAsUpEnabled(true);

        //code to change font for title of activity
        SpannableString s = new SpannableString("Trusty");
        // The span covers the whole title, so every letter of "Trusty" uses the asset font.
        s.setSpan(new TypefaceSpan(this, "font/robotomedium.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        action.setTitle(s);

        allocatememory();
    }

    private void allocatememory() {
        lbltrustyname2 = findViewById(R.id.lbltrustyname2);
        lbltrustydetail2 = findViewById(R.id.lbltrustydetail2);
        imgtrustypic = findViewById(R.id.imgtrustypic);
        //code to change font of the text view
        lbltrustyname2.setTypeface(CommonUtility.getCustomFont(ctx));
        lbltrustydetail2.setTypeface(CommonUtility.getCustomFont(ctx));

        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // A missing bundle means the screen was started without an entry, so it finishes instead
        // of showing empty fields.
        if (b != null) {
            connection = new NetworkConnetionState();
            // The labels are filled only when a network is found, although their text comes from
            // the extras; offline they keep what the layout gives them.
            if (connection.isNetworkAvailable(ctx)) {
                // The keys match the extras TrustyActivity puts in on a tap; unlike the plan
                // detail screen, the detail text is shown without a prefix.
                lbltrustyname2.setText(b.getString("tname"));
                lbltrustydetail2.setText(b.getString("tdetail"));
                //loading image in image view using glide
                Glide.with(ctx).load(b.getString("timage")).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(imgtrustypic);
            } else {
                Toast.makeText(ctx, "No internet connection found. Please check your phone settings to turn on the internet.", Toast.LENGTH_LONG).show();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes this screen and returns to the grid.
                finish();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }
}
