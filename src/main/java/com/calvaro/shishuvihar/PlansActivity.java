/*
 * Shows a list of plans fetched from the server and opens a detail screen for the one tapped.
 * onCreate sets up the action bar and starts the download through setPlanData when a network is
 * reported. It then builds the RecyclerView and its tap handler. The response listener later
 * appends plans to the shared arr_adapter list, attaches a new PlanAdapter to recyclerView and
 * closes the progress dialog, and onDestroy cancels a request still pending. A tap reads the same
 * list by position and passes the plan's title, detail and image to PlansDetail as Intent extras.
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
import com.calvaro.shishuvihar.customadapter.PlanAdapter;
import com.calvaro.shishuvihar.customgetset.PlanGetSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlansActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private PlanAdapter adapter;
    private Context ctx=this;
    private NetworkConnetionState connection;
    private ProgressDialog pDialog;
    /**
     * Kept so onDestroy can cancel a request still in flight; it stays null when no network was
     * found.
     */
    private JsonArrayRequest req;
    /**
     * Shared between the response listener, which appends to it, and the tap handler, which
     * indexes it by the tapped position.
     */
    private ArrayList<PlanGetSet> arr_adapter;
    private PlanGetSet bgetset;
    //layout Manager
    private RecyclerView.LayoutManager layoutManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        // The up arrow shown here sends android.R.id.home, which onOptionsItemSelected handles by
        // closing the screen.
        actionBar.setDisplayHomeAsUpEnabled(true);

        //code to change font for title of activity
        SpannableString s = new SpannableString("Plans");
        // The span runs from 0 to the title's length, so every letter of the title is drawn in the
        // asset font.
        s.setSpan(new TypefaceSpan(this, "font/robotomedium.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        allocatememory();

        connection=new NetworkConnetionState();
        // Without a network no request is made, the list stays empty and only the toast tells the
        // user why.
        if(connection.isNetworkAvailable(ctx))
        {
            setPlanData();
        }
        else
        {
            Toast.makeText(ctx,"No internet connection found. Please check your phone settings to turn on the internet.",Toast.LENGTH_LONG).show();
        }
        recyclerView = findViewById(R.id.listplan);
        recyclerView.setHasFixedSize(true);
        // Volley delivers the reply on the main thread after onCreate has returned, and the
        // listeners read the fields only when they run, so replies are appended to this list and
        // shown in this view.
        arr_adapter=new ArrayList<>();
        adapter = new PlanAdapter(this,arr_adapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new PlanAdapter.RecyclerTouchListener(ctx, recyclerView, new PlanAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(ctx, PlansDetail.class);
                // position indexes arr_adapter directly, and the extra keys must match the ones
                // PlansDetail reads back.
                intent.putExtra("plantitle", arr_adapter.get(position).getPlantitle());
                intent.putExtra("plandetail", arr_adapter.get(position).getPlandetail());
                intent.putExtra("planimage", arr_adapter.get(position).getPlanimage());
                ctx.startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }) );
    }
    /**
     * Fetches the plans and fills arr_adapter. The dialog covers the screen until one of the two
     * listeners hides it, or the screen is destroyed.
     */
    private void setPlanData() {
        pDialog = new ProgressDialog(ctx);
        pDialog.setMessage("Please  wait...");
        pDialog.setCancelable(false);
        showpDialog();
        String URL= CommonUtility.getServerURL+"ws_plans.php";
        req = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            //get the first json object which is count
                            JSONObject countobject = (JSONObject) response.get(0);
                            //we are getting the count value
                            String count = countobject.getString("count");
                            //if the count is zero then there is no plan so we print out no data found
                            //if the result is not zero then we are parsing the json array and obtaining the details
                            if (count.equals("0")) {
                                Toast.makeText(ctx,"No Data Found.",Toast.LENGTH_SHORT).show();
                            } else {
                                // Items start at index 1 because index 0 holds the count; for
                                // [{"count":"2"}, A, B] the loop runs for i = 1 and 2 and adds A
                                // and B. The loop is bounded by the array's length, not by the
                                // count value.
                                for (int i = 1; i < response.length(); i++) {
                                    JSONObject temp = (JSONObject) response.get(i);
                                    bgetset = new PlanGetSet();
                                    // Html.fromHtml parses the markup and String.valueOf keeps
                                    // only its characters, so "<b>Gold</b>" is stored as "Gold".
                                    bgetset.setPlantitle(String.valueOf(Html.fromHtml(temp.getString("title"))));
                                    bgetset.setPlandetail(String.valueOf(Html.fromHtml(temp.getString("content"))));
                                    bgetset.setPlanimage(temp.getString("image"));
                                    arr_adapter.add(bgetset);
                                }
                            }
                        }catch (JSONException e) {
                            // A bad item stops the loop at that point; items added before it are
                            // kept, and the adapter and dialog steps below still run.
                            e.printStackTrace();
                        }
                        // A new adapter is attached on each reply; when no items were added it
                        // shows an empty list.
                        adapter = new PlanAdapter(ctx,arr_adapter);
                        recyclerView.setAdapter(adapter);
                        hidePDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the list stays empty and no message is shown; only the dialog is
                // closed.
                hidePDialog();
            }
        });
        // 10 second timeout and up to 5 retries; with the default multiplier of 1 each attempt
        // keeps the 10 second limit, so an unreachable server can keep the dialog up for about a
        // minute.
        req.setRetryPolicy(new DefaultRetryPolicy(10000,5,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req,"test");
    }
    private void allocatememory()
    {
        bgetset=new PlanGetSet();
        // Starting values; onCreate replaces arr_adapter with another new list after the request
        // is started.
        arr_adapter=new ArrayList<>();
    }
    private void showpDialog() {
        // pDialog must already be built, as setPlanData does first; the check keeps it from being
        // shown twice.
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

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            // Clearing the field makes later calls do nothing, since both a listener and onDestroy
            // call this.
            pDialog = null;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue=false;

        switch (item.getItemId()) {
            // The action bar's up arrow closes this screen; every other item goes to the default
            // handling.
            case android.R.id.home:
                finish();
                retValue=true;
                break;
            default:
                retValue=super.onOptionsItemSelected(item);
        }
        return retValue;
    }
}
