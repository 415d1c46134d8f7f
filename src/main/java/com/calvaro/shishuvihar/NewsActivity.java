/*
 * Lists news items fetched from the server and opens NewsDetail for the tapped one. onCreate
 * queues one Volley request behind a progress dialog, then sets up the RecyclerView. The response
 * listener unescapes each item's title, description, author and date, appends it to arr_adapter,
 * and then attaches a NewsAdapter over that list. A tap passes the item's fields as extras.
 * Leaving by Back or by the Up arrow reads the value stored under "from" in a DataStorage named
 * AndroidDataStorage: unless it equals "intent", Dashboard is started before this screen finishes.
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
import com.calvaro.shishuvihar.customadapter.NewsAdapter;
import com.calvaro.shishuvihar.customgetset.NewsGetSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity {
    /**
     * This Activity itself, used as the Context inside the anonymous listeners and for
     * DataStorage.
     */
    private Context ctx=this;
    private NewsGetSet bgetset;
    private ArrayList<NewsGetSet> arr_adapter;
    /**
     * Non-null only while a dialog exists; hidePDialog resets it to null.
     */
    private ProgressDialog pDialog;
    /**
     * Kept as a field so onDestroy can cancel it; it stays null when offline, because no request
     * is queued then.
     */
    private JsonArrayRequest req;
    private RecyclerView recyclerView;
    private NewsAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private NetworkConnetionState connection;

    /**
     * Created in onCreate before any user action, so onBackPressed and the Up handler can read
     * from it.
     */
    DataStorage dataStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        ActionBar actionBar=getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString("News");
        s.setSpan(new TypefaceSpan(this, "font/robotomedium.ttf"), 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        allocatememory();

        dataStorage=new DataStorage("AndroidDataStorage",ctx);

        connection=new NetworkConnetionState();
        // Offline, no request is sent and no adapter is attached, so the list stays empty.
        if(connection.isNetworkAvailable(ctx))
        {
            setNewsDetail();
        }
        else{
            Toast.makeText(ctx,"No internet connection found. Please check your phone settings to turn on the internet.", Toast.LENGTH_LONG).show();
        }

        recyclerView = findViewById(R.id.listnews);
        recyclerView.setHasFixedSize(true);
        // The listener reads the arr_adapter field when the reply arrives after onCreate, so it
        // fills this list, which the click handler also reads.
        arr_adapter=new ArrayList<NewsGetSet>();
        adapter=new NewsAdapter(this,arr_adapter);
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The position given to onClick indexes arr_adapter, the list the attached adapter was
        // built over.
        recyclerView.addOnItemTouchListener(new NewsAdapter.RecyclerTouchListener(ctx, recyclerView, new NewsAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // open the detail screen with the selected item's values
                Intent intent=new Intent(ctx,NewsDetail.class);
                // NewsDetail reads ntitle, ndetail, nauthor, ndate and nimg under these exact
                // keys, so renaming a key needs a change on both sides.
                intent.putExtra("ntitle",arr_adapter.get(position).getNtitle());
                intent.putExtra("ndetail",arr_adapter.get(position).getNdetail());
                intent.putExtra("nauthor",arr_adapter.get(position).getNauthor());
                intent.putExtra("ndate",arr_adapter.get(position).getNdate());
                intent.putExtra("nimg",arr_adapter.get(position).getNimage());
                ctx.startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

    }

    /**
     * Fetches all news in one request. The dialog cannot be cancelled and stays up until a
     * listener hides it, or the screen is destroyed.
     */
    private void setNewsDetail() {
        pDialog = new ProgressDialog(ctx);
        // Showing progress dialog before making http request
        pDialog .setMessage("Please  wait...");
        pDialog .setCancelable(false);
        showpDialog();

        String URL= CommonUtility.getServerURL+"ws_news.php";

        // making fresh volley request and getting json
        req = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {

                            // Element 0 is a header whose count is compared with the string "0".
                            // An empty array makes get(0) throw JSONException, which the catch
                            // absorbs.
                            if(((JSONObject) response.get(0)).getString("count").equals("0")) {
                                Toast.makeText(ctx,"No Data Found.", Toast.LENGTH_SHORT).show();
                            }
                            else{
                                // Items start at index 1 because index 0 is the header; a reply of
                                // [{count}, {item}, {item}] yields two items.
                                for (int i= 1; i< response.length(); i++) {

                                    JSONObject temp = (JSONObject) response.get(i);

                                    // Title, description, author and date go through Html.fromHtml
                                    // and back to plain text, so entities are decoded and tags
                                    // dropped. The image value is stored unchanged.
                                    bgetset=new NewsGetSet();
                                    //html unescape
                                    bgetset.setNtitle(String.valueOf(Html.fromHtml(temp.getString("title"))));
                                    bgetset.setNdetail(String.valueOf(Html.fromHtml(temp.getString("description"))));
                                    bgetset.setNauthor(String.valueOf(Html.fromHtml(temp.getString("author"))));
                                    bgetset.setNdate(String.valueOf(Html.fromHtml(temp.getString("newsdate"))));
                                    bgetset.setNimage(temp.getString("image"));

                                    arr_adapter.add(bgetset);
                                }
                            }
                        } catch (JSONException e1) {
                            // A parse error ends the loop at the bad item; items appended earlier
                            // stay and are still shown below.
                            e1.printStackTrace();
                        }
                        // Attached on every reply, including the count "0" and parse-error paths,
                        // so the view shows what arr_adapter holds now.
                        adapter=new NewsAdapter(ctx,arr_adapter);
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
        // 10000 ms for the first attempt and up to five retries; Volley's default multiplier
        // doubles the wait each time, to 20 s, then 40 s.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req,"test");
    }

    @Override
    public void onBackPressed() {
        // Any value other than exactly "intent" under "from" starts Dashboard first; finish then
        // removes this screen in both cases.
        if(!dataStorage.read("from",DataStorage.STRING).toString().equals("intent")) {
            startActivity(new Intent(ctx, Dashboard.class));
        }
        finish();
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
     * Starting objects for the fields; onCreate replaces the list before any reply can fill it.
     */
    private void allocatememory() {
        bgetset=new NewsGetSet();
        arr_adapter=new ArrayList<NewsGetSet>();
    }
    private void showpDialog() {
        // Requires pDialog to have been created first, as setNewsDetail does; isShowing prevents a
        // second show.
        if (!pDialog .isShowing())
            pDialog.show();
    }
    private void hidePDialog() {
        // A later call finds null and returns, so both listeners and onDestroy can call it in any
        // order.
        if (pDialog  != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Same rule as onBackPressed, so the Up arrow and Back lead to the same screen.
                if(!dataStorage.read("from",DataStorage.STRING).toString().equals("intent")) {
                    startActivity(new Intent(ctx, Dashboard.class));
                }
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
