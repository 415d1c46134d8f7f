/*
 * Shows one history entry's title and detail, passed in as intent extras, above an auto-advancing
 * image slider whose images are fetched by that entry's id. allocatememory binds the views and
 * copies the extras. It then creates an empty arrImage list and pager adapter, and queues the
 * image request; the response fills arrImage and attaches a new adapter. A Timer fires every three
 * seconds on its own thread and posts a Runnable to a Handler created on the main thread, which
 * moves the pager on and wraps back to the first page. onDestroy stops the timer.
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

public class HistoryDetail extends AppCompatActivity {
    /**
     * Initialized once the Activity exists, so it is this screen, used as the Context for fonts,
     * toasts and the slider adapter.
     */
    private Context ctx=this;
    private TextView lblhistorytitle,lblhistorydetail;
    private ImageView imghistory;
    private NetworkConnetionState connection;
    private ViewPager vPager;
    private ImageSliderAdapter sliderAdapter;
    /**
     * Static, so the page index is shared by every HistoryDetail and carries over to the next one
     * opened; the bound check in the Runnable wraps it when it exceeds the new list size.
     */
    private static int currentPage=0;
    private ArrayList<String> arrImage;
    private Timer swipeTimer;
    /**
     * Starts empty and is set from the extras only when online; fetchimages appends it to the
     * query string unchanged.
     */
    private String hsId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);

        ActionBar action=getSupportActionBar();
        action.setHomeButtonEnabled(true);
        action.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString("History");
        s.setSpan(new TypefaceSpan(this, "font/robotomedium.ttf"), 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        action.setTitle(s);

        allocatememory();
    }

    private void allocatememory() {
        lblhistorytitle = findViewById(R.id.lblhistorytitle);
        lblhistorydetail = findViewById(R.id.lblhistorydetail);
        imghistory = findViewById(R.id.imghistory);

        lblhistorytitle.setTypeface(CommonUtility.getCustomFont(ctx));
        lblhistorydetail.setTypeface(CommonUtility.getCustomFont(ctx));

        //getting passed previous intent values
        Intent intent=getIntent();
        Bundle b = intent.getExtras();
        if (b!= null) {
            connection=new NetworkConnetionState();
            if(connection.isNetworkAvailable(ctx))
            {
                // hsId is assigned before fetchimages runs further down, which builds its URL from
                // this value.
                hsId=b.getString("hid");
                lblhistorytitle.setText(b.getString("htitle"));
                lblhistorydetail.setText(b.getString("hdetail"));
            }
            else{
                Toast.makeText(ctx,"No internet connection found. Please check your phone settings to turn on the internet.", Toast.LENGTH_LONG).show();
            }
        } else {
            finish();
        }

        vPager = findViewById(R.id.viewPager);
        // The pager gets an adapter over an empty list so it has one before the reply arrives; the
        // response later replaces it.
        arrImage = new ArrayList<String>();
        sliderAdapter = new ImageSliderAdapter(ctx, arrImage);
        vPager.setAdapter(sliderAdapter);

        fetchimages();

        CircleIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(vPager);

        // Auto start of viewpager
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {

                // The wrap check comes before the move. With three images, pages go 0, 1, 2;
                // currentPage then reaches 3, resets to 0, and the cycle repeats. With no images,
                // it resets to 0 on every tick.
                if (currentPage >= arrImage.size()) {
                    currentPage = 0;
                }
                // Post-increment shows currentPage and then advances it, so the stored value is
                // the next page to show.
                vPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        // The first tick comes after 3000 ms, then one every 3000 ms until onDestroy cancels
        // swipeTimer.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);
    }
    private void fetchimages() {
        String URL= CommonUtility.getServerURL+"ws_historyimage.php?id="+hsId;

        // making fresh volley request and getting json
        JsonArrayRequest req = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {

                            // Same layout as the list replies: element 0 carries count, and image
                            // entries follow from index 1, each with an image string.
                            if(((JSONObject) response.get(0)).getString("count").equals("0")) {
                                Toast.makeText(ctx,"No Data Found.", Toast.LENGTH_SHORT).show();
                            }
                            else{
                                for (int i= 1; i< response.length(); i++) {

                                    JSONObject temp = (JSONObject) response.get(i);

                                    arrImage.add(temp.getString("image"));
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // A new adapter is attached so the pager sees the filled list; the timer's
                        // next tick then cycles through these pages.
                        sliderAdapter = new ImageSliderAdapter(ctx, arrImage);
                        vPager.setAdapter(sliderAdapter);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
            }
        });
        // Same policy as the list screens: 10000 ms for the first attempt, and up to five retries
        // with the wait doubling each time.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req,"test");
    }

    /**
     * The slider's timer stops with the screen.
     */
    @Override
    protected void onDestroy() {
        swipeTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The Up arrow just finishes this screen, which runs onDestroy and stops the timer.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
