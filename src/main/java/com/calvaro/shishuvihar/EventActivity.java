/*
 * Fetches the list of events from the server and shows them in a vertical list; tapping a row
 * opens the event detail screen with that event's fields passed as extras. onCreate starts the
 * request before it builds the list, and the response callback fills arr_adapter, attaches a fresh
 * adapter and closes the progress dialog. Back and the up arrow open the dashboard first unless
 * the stored "from" value is "intent". onDestroy cancels the pending request and closes the
 * dialog.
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
import com.calvaro.shishuvihar.customadapter.EventAdapter;
import com.calvaro.shishuvihar.customgetset.EventGetSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private Context ctx = this;
    private ArrayList<EventGetSet> arr_adapter;
    DataStorage dataStorage;
    private EventGetSet bgetset;
    private EventAdapter adapter;
    private ProgressDialog pDialog;
    private JsonArrayRequest req;
    private NetworkConnetionState connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString("Event");
        s.setSpan(new TypefaceSpan(this, "font/robotomedium.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        allocatememory();
        dataStorage = new DataStorage("AndroidDataStorage", ctx);
        connection = new NetworkConnetionState();
        // Volley posts its replies to the main thread, so the response callback runs only after
        // onCreate returns, by which time recyclerView and the list set below exist. Without a
        // network no request is made and the list stays empty.
        if (NetworkConnetionState.isNetworkAvailable(ctx)) {
            setEventData();
        } else {
            Toast.makeText(ctx, "No internet connection found. Please check your phone settings to turn on the internet.", Toast.LENGTH_LONG).show();
        }
        recyclerView = findViewById(R.id.listevent);
        recyclerView.setHasFixedSize(true);
        // Replaces the list from allocatememory; the click handler and the response callback both
        // read this field when they run, so they share this list and row positions match.
        arr_adapter = new ArrayList<>();
        adapter = new EventAdapter(EventActivity.this, arr_adapter);
        layoutManager = new LinearLayoutManager(EventActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new EventAdapter.RecyclerTouchListener(ctx, recyclerView, new EventAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Intent intent = new Intent(ctx, EventDetail.class);
                // Keys must match the ones EventDetail reads: eid, etitle, edetail and edate.
                intent.putExtra("eid", arr_adapter.get(position).getEid());
                intent.putExtra("etitle",arr_adapter.get(position).getEtitle());
                intent.putExtra("edetail", arr_adapter.get(position).getEdetail());
                intent.putExtra("eimg",arr_adapter.get(position).getEimage());
                intent.putExtra("edate",arr_adapter.get(position).getEdate());
                ctx.startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Shows a non-cancelable progress dialog and queues a GET for the event array. Element 0 of
     * the reply holds a "count" string and the events follow from index 1; for example
     * [{"count":"2"}, e1, e2] yields two rows.
     */
    private void setEventData() {
        pDialog = new ProgressDialog(ctx);
        pDialog.setMessage("Please  wait...");
        pDialog.setCancelable(false);
        showpDialog();
        final String URL = CommonUtility.getServerURL+"ws_event_page.php";
        req = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            JSONObject count = (JSONObject) response.get(0);
                            // A count of "0" shows a message and leaves the list empty; the other
                            // elements are then not read.
                            if (count.getString("count").equals("0")) {
                                Toast.makeText(ctx, "No Data Found.", Toast.LENGTH_SHORT).show();
                            } else {
                                for (int i = 1; i < response.length(); i++) {
                                    JSONObject temp = (JSONObject) response.get(i);
                                    bgetset = new EventGetSet();
                                    bgetset.setEid(temp.getString("id"));
                                    // Html.fromHtml turns markup and entities in the server text
                                    // into plain characters before they are stored.
                                    bgetset.setEtitle(String.valueOf(Html.fromHtml(temp.getString("name"))));
                                    bgetset.setEdate(String.valueOf(Html.fromHtml(temp.getString("eventdate"))));
                                    bgetset.setEdetail(String.valueOf(Html.fromHtml(temp.getString("detail"))));
                                    JSONArray jaray = temp.getJSONArray("images");
                                    // Each image object is keyed by its own index as a string, "0"
                                    // for the first, "1" for the second; every pass overwrites the
                                    // image, so with two images only the second is kept.
                                    for (int j = 0; j < jaray.length(); j++) {
                                        JSONObject jobj = jaray.getJSONObject(j);
                                        bgetset.setEimage(jobj.getString(String.valueOf(j)));
                                    }
                                    arr_adapter.add(bgetset);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adapter = new EventAdapter(ctx, arr_adapter);
                        recyclerView.setAdapter(adapter);
                        hidePDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, once the retries run out, the dialog closes with no message and the
                // list stays empty.
                hidePDialog();
            }
        });

        // Waits 10 seconds per attempt and retries up to five more times, each retry's timeout
        // grown by the default backoff multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(req, "test");
    }

    /**
     * Sets empty starting values; onCreate later replaces the list and the response callback makes
     * a new holder for each event.
     */
    private void allocatememory() {
        bgetset = new EventGetSet();
        arr_adapter = new ArrayList<EventGetSet>();
    }

    @Override
    public void onBackPressed() {
        // When "from" is anything but "intent", the dashboard is started before this screen
        // closes, so back lands there; otherwise finishing returns to the screen that opened this
        // one.
        if (!dataStorage.read("from", DataStorage.STRING).toString().equals("intent")) {
            Intent intent = new Intent(ctx, Dashboard.class);
            startActivity(intent);
        }
        finish();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!dataStorage.read("from", DataStorage.STRING).toString().equals("intent")) {
                    Intent intent = new Intent(ctx, Dashboard.class);
                    startActivity(intent);
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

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
     * Clearing the field makes a second call do nothing, as when the response has already closed
     * the dialog and onDestroy calls again.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
