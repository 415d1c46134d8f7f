/*
 * Shows a scrolling list of activities fetched from the server, and opens a detail screen for the
 * one tapped. onCreate styles the action bar title. When a network is available it then calls
 * setActivityDetail, which shows a blocking progress dialog and queues a Volley request; the
 * RecyclerView and list are set up afterwards in onCreate. The response handler fills arr_adapter
 * with ActivityGetSet items, attaches a fresh adapter and closes the dialog; onDestroy also closes
 * the dialog and cancels the request. Up and Back share one rule based on the stored "from" value.
 */
package com.calvaro.shishuvihar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.calvaro.shishuvihar.common.AppController;
import com.calvaro.shishuvihar.common.CommonUtility;
import com.calvaro.shishuvihar.common.DataStorage;
import com.calvaro.shishuvihar.common.NetworkConnetionState;
import com.calvaro.shishuvihar.common.TypefaceSpan;
import com.calvaro.shishuvihar.customadapter.ActivityAdapter;
import com.calvaro.shishuvihar.customgetset.ActivityGetSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activities extends AppCompatActivity {
    /**
     * Kept in a field so the anonymous listeners below can reach the activity, where `this` would
     * mean the listener object.
     */
    private Context ctx = this;
    private RecyclerView recyclerView;
    private ActivityAdapter adapter;
    private String[] selectedimg;
    /**
     * The list the adapter shows and the click handler indexes by position, so the same list
     * object must back both.
     */
    private ArrayList<ActivityGetSet> arr_adapter;
    private ActivityGetSet bgetset;
    private RecyclerView.LayoutManager layoutManager;
    private ProgressDialog pDialog;
    private JsonArrayRequest req;
    DataStorage dataStorage;
    /**
     * Collects every image of every activity in the reply, in order, across all items.
     */
    private ArrayList<String> arrImage;
    private NetworkConnetionState connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The span covers the whole title, 0 to 8 for "Activity", so the action bar draws it in
        // that font; SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either end out of the span.
        SpannableString s = new SpannableString("Activity");
        s.setSpan(new TypefaceSpan(this, "font/robotomedium.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        allocatememory();
        dataStorage = new DataStorage("AndroidDataStorage", ctx);
        connection = new NetworkConnetionState();
        // Without a network no request is sent, and the list stays empty with only the toast as
        // feedback.
        if (NetworkConnetionState.isNetworkAvailable(ctx))//Network is available. Send request to web services.
        {
            setActivityDetail();

        } else {
            Toast.makeText(ctx, "No internet connection found. Please check your phone settings to turn on the internet.", Toast.LENGTH_LONG).show();
        }

        // Volley delivers replies on the main thread, which is busy with onCreate until it
        // returns, so the response handler sees this recyclerView and the list created just below
        // rather than earlier ones.
        recyclerView = findViewById(R.id.listactivity);
        recyclerView.setHasFixedSize(true);
        arr_adapter = new ArrayList<ActivityGetSet>();
        adapter = new ActivityAdapter(this, arr_adapter);
        arrImage = new ArrayList<String>();

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new ActivityAdapter.RecyclerTouchListener(ctx, recyclerView, new ActivityAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                                        /*==================call values of this slide this will be used for setting up detail screen... so user can able to view Specific detail===============*/
                Intent intent = new Intent(ctx, ActivitiesDetail.class);
                // Extras are keyed aid, atitle, adetail, aimg and adate, and ActivitiesDetail
                // reads its text fields under the same keys. Renaming a key on one side only
                // breaks the other side.
                intent.putExtra("aid", arr_adapter.get(position).getAid());
                intent.putExtra("atitle", arr_adapter.get(position).getAtitle());
                intent.putExtra("adetail", arr_adapter.get(position).getAdetail());
                intent.putExtra("aimg", arr_adapter.get(position).getAimage());
                intent.putExtra("adate", arr_adapter.get(position).getAdate());
                ctx.startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Shows a non-cancelable progress dialog, then queues a GET for the list, and both listeners
     * close the dialog. The retry policy starts at 10000 ms and allows 5 retries with
     * DEFAULT_BACKOFF_MULT of 1, so each timeout doubles: 10, 20, 40, 80, 160 and 320 seconds over
     * six attempts.
     */
    private void setActivityDetail() {
        pDialog = new ProgressDialog(ctx);
        pDialog.setMessage("Please  wait...");
        pDialog.setCancelable(false);
        showpDialog();
        String URL = CommonUtility.getServerURL + "ws_activity_page.php";
        //===============creating a jsonArray Request
        req = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Element 0 is a header whose "count" string "0" means no data, and items
                    // start at index 1. For example, [{"count":"2"},{...},{...}] yields two items.
                    // An empty array makes get(0) throw JSONException, which is caught below.
                    JSONObject ob11 = (JSONObject) response.get(0);
                    if (ob11.getString("count").equals("0")) {
                        Toast.makeText(ctx, "No Data Found.", Toast.LENGTH_SHORT).show();
                    } else {
                        for (int il = 1; il < response.length(); il++) {
                            JSONObject ob1 = (JSONObject) response.get(il);
                            bgetset = new ActivityGetSet();
                            bgetset.setAid(ob1.getString("id"));
                            // Html.fromHtml then String.valueOf turns entities such as &amp; into
                            // characters and drops tags, so plain text is stored.
                            bgetset.setAtitle(String.valueOf(Html.fromHtml(ob1.getString("name"))));
                            bgetset.setAdate(String.valueOf(Html.fromHtml(ob1.getString("activitydate"))));
                            bgetset.setAdetail(String.valueOf(Html.fromHtml(ob1.getString("detail"))));
                            //======================images
                            JSONArray jaray = ob1.getJSONArray("images");
                            // Each entry of "images" is an object keyed by its own index as a
                            // string: entry 0 is read with key "0", entry 1 with "1", and so on.
                            // setAimage is called once per entry in that order.
                            for (int jj = 0; jj < jaray.length(); jj++) {
                                JSONObject jobj = jaray.getJSONObject(jj);
                                bgetset.setAimage(jobj.getString(String.valueOf(jj)));
                                arrImage.add(jobj.getString(String.valueOf(jj)));
                            }
                            //=======================================add the activity with images to arraylist
                            arr_adapter.add(bgetset);
                        }
                    }
                } catch (JSONException e) {
                    // Items parsed before a bad or missing field stay in the list, and the code
                    // after the catch still attaches them and closes the dialog.
                    e.printStackTrace();
                }
                // A new adapter is built over arr_adapter, so positions in the click handler match
                // the rows shown.
                adapter = new ActivityAdapter(ctx, arr_adapter);
                recyclerView.setAdapter(adapter);
                //============hide the dialog=================
                hidePDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After the last retry fails the dialog closes, the list stays empty and no
                // message is shown.
                hidePDialog();
            }
        });
        //=============== to handle re-send request of the url for 5 times if server or client skipped to handle the request
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //========= making the request to specific url
        AppController.getInstance().addToRequestQueue(req, "test");
    }
    /**
     * Creates the item holder and the list before any request is queued.
     */
    private void allocatememory() {
        bgetset = new ActivityGetSet();
        arr_adapter = new ArrayList<ActivityGetSet>();
    }

    /**
     * pDialog is built just before the only call, so this check only guards against a second show.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * A reply that comes after the screen is gone is dropped, and the dialog closes with the
     * screen.
     */
    @Override
    protected void onDestroy() {
        if (req != null)
            req.cancel();
        hidePDialog();
        super.onDestroy();
    }

    /**
     * Nulling the field makes a second call a no-op, for example onDestroy after the reply has
     * already closed the dialog.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // When the stored "from" value is anything but "intent", Dashboard is started
                // before this screen finishes; when it is "intent", the screen only finishes.
                if (!(dataStorage.read("from", DataStorage.STRING).toString().equals("intent"))) {
                    //===========Start the front Activity of the Application===============
                    Intent i = new Intent(ctx, Dashboard.class);
                    startActivity(i);
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
        // Same rule as the Up button, and it replaces the default back behaviour.
        if (!(dataStorage.read("from", DataStorage.STRING).toString().equals("intent"))) {
            //===========Start the front Activity of the Application===============
            Intent i = new Intent(ctx, Dashboard.class);
            startActivity(i);
        }
        finish();
    }
}
