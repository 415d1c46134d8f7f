/*
 * Shows one activity's title, date and detail, taken from the launching Intent's extras, above an
 * image slider whose pictures the server returns for the activity id. onCreate styles the action
 * bar and hands everything else to allocatememory. allocatememory fills the text views, queues
 * fetchimages, binds the circle indicator to the pager and starts a timer that advances the slide
 * every three seconds. The timer thread posts to a main-thread Handler, and fetchimages swaps in a
 * new adapter over the shared arrImage list. onDestroy stops the timer.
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

public class ActivitiesDetail extends AppCompatActivity {
    private Context ctx = this;
    private TextView lblactivitytitle, lblactivitydetail, lblactivitydate;
    private ImageView imageactivities;
    /**
     * Stays empty when there are no extras or no network, and then the image URL ends in "id=".
     */
    private String acId = "";
    private NetworkConnetionState connection;
    //====================== for slider
    private ViewPager vPager;
    private ImageSliderAdapter sliderAdapter;
    /**
     * Static, so one value is shared by every instance of this screen and carries over between
     * visits; Update resets it when it reaches the image count.
     */
    private static int currentPage = 0;
    private ArrayList<String> arrImage;
    /**
     * Held in a field so onDestroy can cancel it.
     */
    private Timer swipeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_detail);
        //=====================Action bar===================
        ActionBar action = getSupportActionBar();
        action.setHomeButtonEnabled(true);
        action.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString("Activity");
        s.setSpan(new TypefaceSpan(this, "font/robotomedium.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        action.setTitle(s);
        allocatememory();
    }

    /**
     * Does all setup in order: views and fonts, then extras, then the slider adapter, the image
     * request, the indicator and finally the timer.
     */
    private void allocatememory() {
        lblactivitytitle = findViewById(R.id.lblactivitytitle);
        lblactivitydate = findViewById(R.id.lblactivitydate);
        lblactivitydetail = findViewById(R.id.lblactivitydetail);
        imageactivities = findViewById(R.id.imageactivities);
        lblactivitytitle.setTypeface(CommonUtility.getCustomFont(ctx));
        lblactivitydate.setTypeface(CommonUtility.getCustomFont(ctx));
        lblactivitydetail.setTypeface(CommonUtility.getCustomFont(ctx));
        //==============get value
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // Text is filled only when extras exist and a network is available; without a network the
        // labels stay empty and acId stays "".
        if (b != null) {
            connection = new NetworkConnetionState();
            if (NetworkConnetionState.isNetworkAvailable(ctx))
            {
                // These keys match the extras put by the click handler in Activities.
                acId = b.getString("aid");
                lblactivitytitle.setText(b.getString("atitle"));
                lblactivitydetail.setText(b.getString("adetail"));
                lblactivitydate.setText(b.getString("adate"));
            } else {
                Toast.makeText(ctx, "No internet connection found. Please check your phone settings to turn on the internet.", Toast.LENGTH_LONG).show();
            }
        } else {
            finish();
        }
        //====================== for slider
        vPager = findViewById(R.id.viewPager);
        // The pager gets an adapter over an empty list first, so it has one before any reply
        // arrives.
        arrImage = new ArrayList<String>();
        sliderAdapter = new  ImageSliderAdapter(ctx,arrImage);
        vPager.setAdapter(sliderAdapter);
        //==========check net
        connection = new NetworkConnetionState();
        // A second network check decides whether the image request is sent at all.
        if (NetworkConnetionState.isNetworkAvailable(ctx))//Network is available. Send request to web services.
        {
            fetchimages();
        } else {
            Toast.makeText(ctx, "No internet connection found. Please check your phone settings to turn on the internet.", Toast.LENGTH_LONG).show();
        }
        //======================== for the slider
        CircleIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(vPager);
        //================handler
        final Handler handler = new Handler();
        // Timer tasks run on their own background thread. This Handler was created on the main
        // thread, so the posted Update runs where the pager may be changed.
        final Runnable Update = new Runnable() {
            public void run() {
                // Post-increment shows currentPage and then moves it on. With 3 images the pager
                // shows 0, 1, 2, 0, …; with no images every tick resets to 0 and asks for page 0.
                if (currentPage >= arrImage.size())
                    currentPage = 0;
                vPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        // First tick after 3000 ms, then every 3000 ms until onDestroy cancels the timer.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);
    }

    /**
     * Sends a GET for this activity's images, with the same timeout doubling from 10 s over 5
     * retries as the list screens. Element 0 of the reply is a header, and entries from index 1
     * carry an "image" string that is appended to arrImage.
     */
    private void fetchimages() {
        String URL = CommonUtility.getServerURL + "ws_activityimage.php?id=" + acId;
        //===============creating a jsonArray Request
        JsonArrayRequest req = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // A "count" of "0" shows a toast and adds nothing; an empty array makes get(0)
                    // throw JSONException, which is caught below.
                    JSONObject ob11 = (JSONObject) response.get(0);
                    if (ob11.getString("count").equals("0")) {
                        Toast.makeText(ctx, "No Data Found.", Toast.LENGTH_SHORT).show();
                    } else {
                        for (int il = 1; il < response.length(); il++) {
                            JSONObject ob1 = (JSONObject) response.get(il);
                            arrImage.add(ob1.getString("image"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, so any images added before the error are still
                // shown.
                sliderAdapter = new ImageSliderAdapter(ctx, arrImage);
                vPager.setAdapter(sliderAdapter);
            }
        }, new Response.ErrorListener() {
            // On failure the slider keeps its empty adapter and no message is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        //=============== to handle re-send request of the url for 5 times if server or client skipped to handle the request
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //========= making the request to specific url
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

    /**
     * Up only finishes, returning to the screen that started this one.
     */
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
