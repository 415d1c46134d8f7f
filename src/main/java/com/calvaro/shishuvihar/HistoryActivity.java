/*
 * Shows a list of history entries fetched from the server and opens a detail screen for the tapped
 * one. onCreate checks connectivity, queues one Volley request through setHistoryDetail, then sets
 * up the RecyclerView. The response listener runs later and does three things in order: it fills
 * the shared arr_adapter list, attaches a HistoryAdapter built over that list, and hides the
 * dialog. A tap reads the entry at that position in arr_adapter and passes its fields to
 * HistoryDetail as extras. The dialog in pDialog is shown before the request and hidden by either
 * listener or by onDestroy, which also cancels the request held in req.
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
import com.calvaro.shishuvihar.common.NetworkConnetionState;
import com.calvaro.shishuvihar.common.TypefaceSpan;
import com.calvaro.shishuvihar.customadapter.HistoryAdapter;
import com.calvaro.shishuvihar.customgetset.HistoryGetSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends AppCompatActivity {
    /**
     * Field initializers run once the Activity object exists, so ctx is this Activity and is what
     * the anonymous listeners below use as their Context.
     */
    private Context ctx=this;
    /**
     * Holds the entry being built in the response loop; a new one is made for each JSON element
     * before it is appended to arr_adapter.
     */
    private HistoryGetSet bgetset;
    /**
     * Shared by the response listener, which appends to it, and the click handler, which indexes
     * into it by row position.
     */
    private ArrayList<HistoryGetSet> arr_adapter;
    /**
     * Non-null only while a dialog exists; hidePDialog sets it back to null.
     */
    private ProgressDialog pDialog;
    /**
     * Kept as a field so onDestroy can cancel it; it stays null when no network was found and no
     * request was queued.
     */
    private JsonArrayRequest req;
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private NetworkConnetionState connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        ActionBar actionBar=getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString("History");
        s.setSpan(new TypefaceSpan(this, "font/robotomedium.ttf"), 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        allocatememory();

        connection=new NetworkConnetionState();
        // Offline, no request is sent, and so no adapter is ever attached; the list stays empty on
        // this screen.
        if(connection.isNetworkAvailable(ctx))
        {
            setHistoryDetail();
        }
        else{
            Toast.makeText(ctx,"No internet connection found. Please check your phone settings to turn on the internet.", Toast.LENGTH_LONG).show();
        }

        recyclerView = findViewById(R.id.listhistory);
        recyclerView.setHasFixedSize(true);
        // The response listener reads the arr_adapter field when it runs, so a reply arriving
        // after onCreate fills this list, and the click handler reads the same list.
        arr_adapter=new ArrayList<HistoryGetSet>();
        adapter=new HistoryAdapter(this,arr_adapter);
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The position given to onClick indexes arr_adapter, the list the attached adapter was
        // built over, so a row and its entry line up.
        recyclerView.addOnItemTouchListener(new HistoryAdapter.RecyclerTouchListener(ctx, recyclerView, new HistoryAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // open the detail screen with the selected item's values
                Intent intent=new Intent(ctx,HistoryDetail.class);
                // HistoryDetail reads hid, htitle and hdetail under these same keys, so renaming a
                // key needs a change on both sides.
                intent.putExtra("hid",arr_adapter.get(position).getHid());
                intent.putExtra("htitle",arr_adapter.get(position).getHtitle());
                intent.putExtra("hdetail",arr_adapter.get(position).getHdetail());
                intent.putExtra("himg",arr_adapter.get(position).getHimage());
                ctx.startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }
    /**
     * Fetches every entry in one request. The dialog cannot be cancelled and stays up until the
     * response or error listener hides it, or the screen is destroyed.
     */
    private void setHistoryDetail() {
        pDialog = new ProgressDialog(ctx);
        // Showing progress dialog before making http request
        pDialog .setMessage("Please  wait...");
        pDialog .setCancelable(false);
        showpDialog();

        String URL= CommonUtility.getServerURL+"ws_history_page.php";

        // making fresh volley request and getting json
        req = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {

                            // Element 0 is a header object whose count string is compared with
                            // "0". If the array is empty, get(0) throws JSONException, which the
                            // catch below absorbs.
                            if(((JSONObject) response.get(0)).getString("count").equals("0")) {
                                Toast.makeText(ctx,"No Data Found.", Toast.LENGTH_SHORT).show();
                            }
                            else{
                                // Entries start at index 1 because index 0 is the header. For a
                                // reply of [{count}, {entry}, {entry}], the loop reads indexes 1
                                // and 2.
                                for (int i= 1; i< response.length(); i++) {

                                    JSONObject temp = (JSONObject) response.get(i);

                                    bgetset=new HistoryGetSet();
                                    bgetset.setHid(temp.getString("id"));
                                    bgetset.setHtitle(temp.getString("title"));
                                    //html unescape
                                    bgetset.setHdetail(String.valueOf(Html.fromHtml(temp.getString("detail"))));

                                    // each image object is keyed by its index; the last one is kept
                                    JSONArray jaray = temp.getJSONArray("images");

                                    for (int j = 0; j < jaray.length(); j++) {
                                        JSONObject jobj = jaray.getJSONObject(j);
                                        // For images [{"0":"a.jpg"},{"1":"b.jpg"}], the keys
                                        // looked up are "0" and then "1", and himage ends as
                                        // b.jpg. An empty images array leaves himage unset.
                                        bgetset.setHimage(jobj.getString(String.valueOf(j)));
                                    }
                                    arr_adapter.add(bgetset);
                                }
                            }
                        } catch (JSONException e1) {
                            // A parse error stops the loop at the bad entry; entries appended
                            // before it stay in the list and are still shown below.
                            e1.printStackTrace();
                        }
                        // The adapter is attached on every reply, including the count "0" and
                        // parse-error paths, so the view shows whatever arr_adapter holds at this
                        // point.
                        adapter=new HistoryAdapter(ctx,arr_adapter);
                        recyclerView.setAdapter(adapter);
                        // hiding progress dialog
                        hidePDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // hide the progress dialog
                hidePDialog();
            }
        });
        // The first attempt waits 10000 ms, and up to five retries follow. With the default
        // multiplier, Volley doubles the wait each time: 10 s, then 20 s, then 40 s, and so on.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req,"test");
    }
    /**
     * Gives the fields starting objects; onCreate later replaces the list with a new one before
     * any reply can use it.
     */
    private void allocatememory() {
        bgetset=new HistoryGetSet();
        arr_adapter=new ArrayList<HistoryGetSet>();
    }
    /**
     * Callable only after pDialog has been created, as setHistoryDetail does; the isShowing check
     * prevents a second show.
     */
    private void showpDialog() {
        if (!pDialog .isShowing())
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
     * A second call finds null and does nothing, so the listeners and onDestroy can each call it
     * in any order.
     */
    private void hidePDialog() {
        if (pDialog  != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow enabled in onCreate just finishes this screen, returning to the one
            // below it in the back stack.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
