/*
 * Shows one book taken from the intent extras. onCreate sets up the action bar, then
 * allocatememory binds the six labels and two images, gives the labels the app font and fills them
 * from the extras. Details are filled only when the device reports a network. Offline, a toast
 * appears and the labels keep what the layout gives them. With no extras the screen finishes, and
 * the Up arrow finishes it too.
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

/**
 * Shows one book's title, author, description, publisher, category and price, with the book's and
 * the author's image, passed as extras by BooksActivity.
 */
public class BooksDetail extends AppCompatActivity {
    /**
     * The activity itself, kept as a Context for fonts, the network check, toasts and Glide.
     */
    private Context ctx = this;
    private TextView lblbooktitle, lblbookauthor, lblbookdescription, lblbookpublisher, lblbookcategory, lblbookprice;
    private ImageView imgbook, imgbookauthor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books_detail);
        // The theme must supply an action bar, since getSupportActionBar gives null without one
        // and the calls below would throw.
        ActionBar action = getSupportActionBar();
        action.setHomeButtonEnabled(true);
        // Shows the Up arrow; a tap on it arrives at onOptionsItemSelected as android.R.id.home.
        action.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString("Books");
        s.setSpan(new TypefaceSpan(this, "font/robotomedium.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        action.setTitle(s);
        // Must follow setContentView, because every findViewById in allocatememory looks in that
        // layout.
        allocatememory();
    }

    private void allocatememory() {
        lblbooktitle = findViewById(R.id.lblbooktitle);
        lblbookauthor = findViewById(R.id.lblbookauthor);
        lblbookdescription = findViewById(R.id.lblbookdescription);
        lblbookpublisher = findViewById(R.id.lblbookpublisher);
        lblbookcategory = findViewById(R.id.lblbookcategory);
        lblbookprice = findViewById(R.id.lblbookprice);
        imgbook = findViewById(R.id.imgbook);
        imgbookauthor = findViewById(R.id.imgbookauthor);
        for (TextView label : new TextView[]{lblbooktitle, lblbookauthor, lblbookdescription, lblbookpublisher, lblbookcategory, lblbookprice}) {
            label.setTypeface(CommonUtility.getCustomFont(ctx));
        }

        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // Without extras there is nothing to show, so the screen closes at once.
        if (b != null) {
            if (NetworkConnetionState.isNetworkAvailable(ctx)) {
                // The keys must match the ones BooksActivity puts.
                lblbooktitle.setText(b.getString("btitle"));
                // A missing key makes getString return null, and the concatenation then shows, for
                // example, "Author: null".
                lblbookauthor.setText("Author: " + b.getString("bauthor"));
                lblbookdescription.setText("Details: " + b.getString("bdescription"));
                lblbookpublisher.setText("Publisher: " + b.getString("bpublisher"));
                lblbookcategory.setText("Category: " + b.getString("bcategory"));
                lblbookprice.setText("Price: " + b.getString("bprice"));
                // Glide first shows a thumbnail at half size, fades the full image in, and keeps
                // both the source and resized versions in its disk cache.
                Glide.with(ctx).load(b.getString("bimage")).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(imgbook);
                Glide.with(ctx).load(b.getString("bauthorimage")).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(imgbookauthor);
            } else {
                Toast.makeText(ctx, "No internet connection found. Please check your phone settings to turn on the internet.", Toast.LENGTH_LONG).show();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up only closes this screen, revealing whatever is under it in the task;
                // returning true marks the item handled.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
