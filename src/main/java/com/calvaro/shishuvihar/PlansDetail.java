/*
 * Shows one plan passed in the Intent extras: its title, its detail text with "Details: " in
 * front, and its image loaded with Glide from the address in the extras. onCreate sets up the
 * action bar, then allocatememory binds the views, applies the custom font and fills them. With no
 * extras the screen closes at once. With extras but no network the views stay empty and a toast is
 * shown.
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

public class PlansDetail extends AppCompatActivity {
    private Context ctx=this;
    private NetworkConnetionState connection;
    private TextView lblplantitle1,lblplandetail1;
    private ImageView imgplan1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_detail);
        ActionBar action=getSupportActionBar();
        action.setHomeButtonEnabled(true);
        action.setDisplayHomeAsUpEnabled(true);

        //code to change font for title of activity
        SpannableString s = new SpannableString("Plans");
        // The span covers the whole title, so the title is drawn in the asset font.
        s.setSpan(new TypefaceSpan(this, "font/robotomedium.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        action.setTitle(s);

        allocatememory();
    }
    private void allocatememory()
    {
        lblplantitle1=findViewById(R.id.lblplantitle1);
        lblplandetail1=findViewById(R.id.lblplandetail1);
        imgplan1=findViewById(R.id.imgplan1);

        //code to change font of the text view
        lblplantitle1.setTypeface(CommonUtility.getCustomFont(ctx));
        lblplandetail1.setTypeface(CommonUtility.getCustomFont(ctx));

        Intent intent=getIntent();
        Bundle b = intent.getExtras();
        // A missing bundle means the screen was started without plan data, so it finishes instead
        // of showing empty fields.
        if (b != null) {
            connection=new NetworkConnetionState();
            // Text is set only when a network is found, even though it comes from the extras;
            // offline, both labels keep what the layout gives them.
            if(connection.isNetworkAvailable(ctx)) {
                lblplantitle1.setText(b.getString("plantitle"));
                // The keys match the extras that PlansActivity puts in on a tap.
                lblplandetail1.setText("Details: " + b.getString("plandetail"));
                //loading image in image view using glide
                Glide.with(ctx).load(b.getString("planimage")).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(imgplan1);
            }
            else {
                Toast.makeText(ctx,"No internet connection found. Please check your phone settings to turn on the internet.",Toast.LENGTH_LONG).show();
            }
        }
        else{
            finish();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue=false;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes this screen and returns to the list.
                finish();
                retValue=true;
                break;
            default:
                retValue=super.onOptionsItemSelected(item);
        }
        return retValue;
    }
}
