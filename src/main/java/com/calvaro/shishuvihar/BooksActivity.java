/*
 * Shows a scrolling list of books fetched from the server and opens BooksDetail with the tapped
 * book's fields. onCreate styles the action bar title. When a network is available it calls
 * setBooksDetail, which shows a blocking progress dialog and queues a Volley request before the
 * RecyclerView and its list are set up. The listener runs on the main thread only after onCreate
 * returns, so it fills that list, attaches a new BooksAdapter and closes the dialog. onDestroy
 * cancels the pending request and closes the dialog; Up finishes the screen and Back keeps its
 * default behaviour.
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
import com.calvaro.shishuvihar.customadapter.BooksAdapter;
import com.calvaro.shishuvihar.customgetset.BooksGetSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BooksActivity extends AppCompatActivity {
    /**
     * Kept in a field so the anonymous listeners below can reach the activity, where `this` would
     * mean the listener object.
     */
    private Context ctx = this;
    private RecyclerView recyclerView;
    private BooksAdapter adapter;
    /**
     * The list the adapter shows and the click handler indexes by position, so both must use the
     * same list object.
     */
    private ArrayList<BooksGetSet> arr_adapter;
    private BooksGetSet bgetset;
    private RecyclerView.LayoutManager layoutManager;
    private ProgressDialog pDialog;
    /**
     * Kept so onDestroy can cancel a reply that is still pending.
     */
    private JsonArrayRequest req;
    private NetworkConnetionState connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The span covers 0 to 5, the whole of "Books", so the action bar draws the title in that
        // font.
        SpannableString s = new SpannableString("Books");
        s.setSpan(new TypefaceSpan(this, "font/robotomedium.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        allocatememory();
        connection = new NetworkConnetionState();
        // Without a network no request is sent, and the list stays empty with only the toast as
        // feedback.
        if (NetworkConnetionState.isNetworkAvailable(ctx))//Network is available. Send request to web services.
        {
            setBooksDetail();

        } else {
            Toast.makeText(ctx, "No internet connection found. Please check your phone settings to turn on the internet.", Toast.LENGTH_LONG).show();
        }
        // Volley cannot deliver the reply until onCreate returns, so the response handler uses
        // this recyclerView and the list created just below.
        recyclerView = findViewById(R.id.booklist);
        recyclerView.setHasFixedSize(true);
        arr_adapter = new ArrayList<BooksGetSet>();
        adapter = new BooksAdapter(this, arr_adapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new BooksAdapter.RecyclerTouchListener(ctx, recyclerView, new BooksAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                //=================call values of this slide

                Intent intent = new Intent(ctx, BooksDetail.class);
                // The tapped row's fields go out as extras under btitle, bauthor, bdescription,
                // bpublisher, bcategory, bprice, bimage and bauthorimage. position indexes
                // arr_adapter, the list the attached adapter was built over.
                intent.putExtra("btitle", arr_adapter.get(position).getBtitle());
                intent.putExtra("bauthor", arr_adapter.get(position).getBauthor());
                intent.putExtra("bdescription", arr_adapter.get(position).getBdescription());
                intent.putExtra("bpublisher", arr_adapter.get(position).getBpublisher());
                intent.putExtra("bcategory", arr_adapter.get(position).getBcategory());
                intent.putExtra("bprice", arr_adapter.get(position).getBprice());
                intent.putExtra("bimage", arr_adapter.get(position).getBimage());
                intent.putExtra("bauthorimage", arr_adapter.get(position).getBauthorimg());
                ctx.startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Shows a non-cancelable progress dialog, queues a GET for the book list, and closes the
     * dialog in both listeners. The retry policy starts at 10000 ms with 5 retries and
     * DEFAULT_BACKOFF_MULT of 1, so the timeouts run 10, 20, 40, 80, 160 and 320 seconds.
     */
    private void setBooksDetail() {
        pDialog = new ProgressDialog(ctx);
        pDialog.setMessage("Please  wait...");
        pDialog.setCancelable(false);
        showpDialog();
        String URL = CommonUtility.getServerURL + "ws_books.php";
        //===============creating a jsonArray Request
        req = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Element 0 is a header whose "count" string "0" means no data, and books
                    // start at index 1. An empty array makes get(0) throw JSONException, which is
                    // caught below.
                    JSONObject ob11 = (JSONObject) response.get(0);
                    if (ob11.getString("count").equals("0")) {
                        Toast.makeText(ctx, "No Data Found.", Toast.LENGTH_SHORT).show();
                    } else {
                        for (int il = 1; il < response.length(); il++) {
                            JSONObject ob1 = (JSONObject) response.get(il);
                            bgetset = new BooksGetSet();
                            // Only description goes through Html.fromHtml, which decodes entities
                            // and drops tags; the other fields are stored as the server sent them.
                            bgetset.setBtitle(ob1.getString("title"));
                            bgetset.setBauthor(ob1.getString("author"));
                            bgetset.setBdescription(String.valueOf(Html.fromHtml(ob1.getString("description"))));
                            bgetset.setBpublisher(ob1.getString("publisher"));
                            bgetset.setBprice(ob1.getString("price"));
                            // The category is stored as the server's category_id value, not a
                            // name.
                            bgetset.setBcategory(ob1.getString("category_id"));
                            bgetset.setBimage(ob1.getString("book_image"));
                            bgetset.setBauthorimg(ob1.getString("author_image"));
                            //=======================================add the book to arraylist
                            arr_adapter.add(bgetset);
                        }
                    }
                } catch (JSONException e) {
                    // Books parsed before a bad or missing field stay in the list, and the code
                    // after the catch still attaches them and closes the dialog.
                    e.printStackTrace();
                }
                // A new adapter is built over arr_adapter, so click positions match the rows
                // shown.
                adapter = new BooksAdapter(ctx, arr_adapter);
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
        bgetset = new BooksGetSet();
        arr_adapter = new ArrayList<BooksGetSet>();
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

    /**
     * Up only finishes; unlike Activities, it does not check a stored value or start Dashboard.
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
