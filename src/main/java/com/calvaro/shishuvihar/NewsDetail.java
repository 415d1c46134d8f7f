/*
 * Shows one news item whose title, details, author, date and image URL arrive as intent extras
 * from the news list. allocatememory binds the views, applies the custom font, and fills them only
 * when a network connection is found. The image is loaded by Glide from the passed URL. Without
 * extras the screen finishes; without a connection it shows a toast and leaves the views as the
 * layout defines them.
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

public class NewsDetail extends AppCompatActivity {
    /**
     * This Activity itself, the Context passed to fonts, Glide and the toast.
     */
    private Context ctx=this;
    private TextView lblnewstitle,lblnewsdetail,lblnewsauthor,lblnewsdate;
    private ImageView imgnews;
    private NetworkConnetionState connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        ActionBar action=getSupportActionBar();
        action.setHomeButtonEnabled(true);
        action.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString("News");
        s.setSpan(new TypefaceSpan(this, "font/robotomedium.ttf"), 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        action.setTitle(s);

        allocatememory();
    }

    private void allocatememory() {
        lblnewstitle = findViewById(R.id.lblnewstitle);
        lblnewsdetail = findViewById(R.id.lblnewsdetail);
        lblnewsauthor = findViewById(R.id.lblnewsauthor);
        lblnewsdate = findViewById(R.id.lblnewsdate);
        imgnews = findViewById(R.id.imgnews);

        lblnewstitle.setTypeface(CommonUtility.getCustomFont(ctx));
        lblnewsauthor.setTypeface(CommonUtility.getCustomFont(ctx));
        lblnewsdate.setTypeface(CommonUtility.getCustomFont(ctx));
        lblnewsdetail.setTypeface(CommonUtility.getCustomFont(ctx));

        //getting passed previous intent values
        Intent intent=getIntent();
        Bundle b = intent.getExtras();
        // Extras are expected from the news list's tap; an intent without any closes the screen.
        if (b!= null) {
            connection=new NetworkConnetionState();
            // Text and image are filled only when online, so offline the screen shows the layout's
            // defaults even though the extras are present.
            if(connection.isNetworkAvailable(ctx))
            {
                lblnewstitle.setText(b.getString("ntitle"));
                // Labels get their prefix by string concatenation, so a missing extra shows as
                // "Details: null".
                lblnewsdetail.setText("Details: "+b.getString("ndetail"));
                // The image is then loaded by Glide. thumbnail(0.5f) first shows a half-size copy,
                // crossFade fades the image in, and DiskCacheStrategy.ALL keeps both the source
                // and the resized image on disk.
                lblnewsauthor.setText("Author: "+b.getString("nauthor"));
                //loading image using  glide library
                Glide.with(ctx).load(b.getString("nimg")).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(imgnews);
                // The date is set as passed, with no label, unlike the details and author.
                lblnewsdate.setText(b.getString("ndate"));
            }
            else{
                Toast.makeText(ctx,"No internet connection found. Please check your phone settings to turn on the internet.", Toast.LENGTH_LONG).show();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The Up arrow just finishes this screen, returning to the news list below it.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
