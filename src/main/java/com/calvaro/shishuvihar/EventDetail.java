/*
 * Shows one event: its title, detail and date come from the extras the list screen sends, and its
 * images are fetched by event id into a pager that advances on its own. allocatememory does the
 * whole setup in order: read extras, build the pager with an empty list, start the fetch, bind the
 * indicator, then start a timer that steps the pager every three seconds. onDestroy stops that
 * timer.
 */
package com.calvaro.shishuvihar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.calvaro.shishuvihar.common.AppController;
import com.calvaro.shishuvihar.common.CommonUtility;
import com.calvaro.shishuvihar.common.NetworkConnetionState;
import com.calvaro.shishuvihar.common.TypefaceSpan;
import com.calvaro.shishuvihar.customadapter.ImageSliderAdapter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDetail extends AppCompatActivity {

    private Context ctx = this;
    private String evId = "";
    private TextView lbleventtitle, lbleventdetail, lbleventdate;
    private ImageView imagevent;
    private ViewPager vPager;
    private ArrayList<String> arrImage;
    private ImageSliderAdapter sliderAdapter;
    /**
     * Static, so the position is shared by every instance of this screen and carries over between
     * openings; it is reset only when it reaches the image count.
     */
    private static int currentPage = 0;
    private NetworkConnetionState connection;
    private Timer swipeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        ActionBar action = getSupportActionBar();
        action.setHomeButtonEnabled(true);
        action.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString("Event");
        s.setSpan(new TypefaceSpan(this, "font/robotomedium.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        action.setTitle(s);
        allocatememory();

    }

    private void allocatememory() {
        lbleventtitle = findViewById(R.id.lbleventtitle);
        lbleventdetail = findViewById(R.id.lbleventdetail);
        lbleventdate = findViewById(R.id.lbleventdate);
        imagevent = findViewById(R.id.imagevent);
        lbleventtitle.setTypeface(CommonUtility.getCustomFont(ctx));
        lbleventdetail.setTypeface(CommonUtility.getCustomFont(ctx));
        lbleventdate.setTypeface(CommonUtility.getCustomFont(ctx));
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // With no extras the screen finishes, but the rest of this method still runs and the
        // images are requested with evId unchanged.
        if (b != null) {
            connection = new NetworkConnetionState();
            // Without a network the text views stay empty and evId keeps its initial value.
            if (NetworkConnetionState.isNetworkAvailable(ctx)) {
                evId = b.getString("eid");
                lbleventtitle.setText(b.getString("etitle"));
                lbleventdetail.setText(b.getString("edetail"));
                lbleventdate.setText(b.getString("edate"));
            } else {
                Toast.makeText(ctx, "No internet connection found. Please check your phone settings to turn on the internet.", Toast.LENGTH_LONG).show();
            }
        } else {
            finish();
        }

        vPager = findViewById(R.id.viewPager);
        arrImage = new ArrayList<>();
        // The pager starts on an empty list; fetchimages swaps in a new adapter once the images
        // arrive.
        sliderAdapter = new ImageSliderAdapter(EventDetail.this, arrImage);
        vPager.setAdapter(sliderAdapter);
        fetchimages();
        CircleIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(vPager);
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Wraps to the first page after the last: with three images the steps go 0, 1, 2,
                // then currentPage reaches 3 and resets to 0. With no images every tick resets it,
                // so the pager stays at 0.
                if (currentPage >= arrImage.size()) {
                    currentPage = 0;
                }
                // Post-increment moves to the current value and leaves the next one ready for the
                // following tick.
                vPager.setCurrentItem(currentPage++, true); //this will scroll ViewPager to specific page position
            }
        };
        swipeTimer = new Timer();
        // The TimerTask runs on the timer's own thread, so it posts the page change through the
        // Handler made here on the main thread, where views may be touched. The first tick comes
        // after 3000 ms, then one every 3000 ms.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);
    }

    /**
     * Requests the image list for evId; the reply has the same shape as the event list, a "count"
     * header at index 0 and then objects whose "image" string is added to arrImage.
     */
    private void fetchimages() {
        final String URL = CommonUtility.getServerURL+"ws_event_image.php?id=" + evId;
        JsonArrayRequest req = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            JSONObject count = (JSONObject) response.get(0);
                            if (count.getString("count").equals("0")) {
                                Toast.makeText(ctx, "No Data Found.", Toast.LENGTH_SHORT).show();
                            } else {
                                for (int i = 1; i < response.length(); i++) {
                                    JSONObject temp = (JSONObject) response.get(i);
                                    arrImage.add(temp.getString("image"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A new adapter over the filled list makes the pager show the images;
                        // after a malformed element, those read before it are still shown.
                        sliderAdapter = new ImageSliderAdapter(ctx, arrImage);
                        vPager.setAdapter(sliderAdapter);
                    }
                }, new Response.ErrorListener() {
            // Errors are ignored, leaving the pager empty.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(req, "test");
    }

    /**
     * The slider's timer stops with the screen.
     */
    @Override
    protected void onDestroy() {
        swipeTimer.cancel();
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
