/*
 * Shows the Trusty entries from the server as a two-column grid and opens TrustyDetail for the
 * tapped one. onCreate starts the download through setTrustyDetail when a network is reported,
 * then sets up the grid with 10 dp spacing and the tap handler. The response listener appends
 * entries to the shared arr_adapter list, attaches a new TrustyAdapter and closes the progress
 * dialog, and onDestroy cancels a request still pending. GridSpacingItemDecoration gives each cell
 * margins based on its column, so the spacing comes out even.
 */
package com.calvaro.shishuvihar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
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
import com.calvaro.shishuvihar.customadapter.TrustyAdapter;
import com.calvaro.shishuvihar.customgetset.TrustyGetSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrustyActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private TrustyAdapter adapter;
    private NetworkConnetionState connection;
    private Context ctx = this;
    private ProgressDialog pDialog;
    /**
     * Kept so onDestroy can cancel a request still in flight; it stays null when no network was
     * found.
     */
    private JsonArrayRequest req;
    /**
     * Appended to by the response listener and indexed by the tap handler with the tapped
     * position.
     */
    private ArrayList<TrustyGetSet> arr_adapter;
    private TrustyGetSet cgetset;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trusty);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // A plain string, without the font span the detail screen puts on its title.
        actionBar.setTitle("Trusty");
        allocatememory();
        connection = new NetworkConnetionState();
        // Without a network no request is made and the grid stays empty apart from the toast.
        if (connection.isNetworkAvailable(ctx)) {
            setTrustyDetail();
        } else {
            Toast.makeText(ctx, "No internet connection found. Please check your phone settings to turn on the internet.", Toast.LENGTH_LONG).show();
        }
        recyclerView = findViewById(R.id.list);
        // use a grid layout manager
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        // The decoration is given the same column count as the grid, so its column arithmetic
        // matches the layout; the 10 dp are turned into pixels for this screen.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));

        // Volley delivers the reply on the main thread after onCreate has returned, and the
        // listener reads the fields when it runs, so entries land in this list.
        arr_adapter = new ArrayList<>();
        adapter = new TrustyAdapter(this, arr_adapter);

        recyclerView.addOnItemTouchListener(new TrustyAdapter.RecyclerTouchListener(ctx, recyclerView, new TrustyAdapter.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                Intent intent = new Intent(ctx, TrustyDetail.class);
                // position indexes arr_adapter directly, and these keys match the ones
                // TrustyDetail reads.
                intent.putExtra("tname", arr_adapter.get(position).getTrusty_name());
                intent.putExtra("tdetail", arr_adapter.get(position).getTrusty_detail());
                intent.putExtra("timage", arr_adapter.get(position).getTrusty_img());
                ctx.startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Fetches the Trusty entries and fills arr_adapter. The non-cancelable dialog stays up until
     * one of the listeners hides it, or the screen is destroyed.
     */
    private void setTrustyDetail() {
        pDialog = new ProgressDialog(ctx);
        pDialog.setMessage("Please  wait...");
        pDialog.setCancelable(false);
        showpDialog();

        String URL = CommonUtility.getServerURL + "ws_trusty.php";
        req = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            //get the first json object which is count
                            JSONObject countobject = (JSONObject) response.get(0);
                            //we are getting the count value
                            String count = countobject.getString("count");
                            //if the count is zero then there is no trusty so we print out no data found
                            //if the result is not zero then we are parsing the json array and obtaining the details
                            if (count.equals("0")) {
                                Toast.makeText(ctx, "No Data Found.", Toast.LENGTH_SHORT).show();
                            } else {
                                // Index 0 holds the count, so entries start at 1; for
                                // [{"count":"3"}, A, B, C] the loop runs for i = 1 to 3 and adds
                                // three entries. The bound is the array's length, not the count
                                // value.
                                for (int i = 1; i < response.length(); i++) {
                                    JSONObject temp = (JSONObject) response.get(i);
                                    cgetset = new TrustyGetSet();
                                    // The name is stored exactly as received, while the detail
                                    // goes through Html.fromHtml, which removes markup such as
                                    // tags.
                                    cgetset.setTrusty_name(temp.getString("name"));
                                    cgetset.setTrusty_detail(String.valueOf(Html.fromHtml(temp.getString("detail"))));
                                    cgetset.setTrusty_img(temp.getString("image"));
                                    arr_adapter.add(cgetset);
                                }
                            }
                        } catch (JSONException e) {
                            // A bad entry ends the loop at that point; entries already added are
                            // kept, and the steps below still run.
                            e.printStackTrace();
                        }
                        // A new adapter is attached on each reply; when nothing was added the grid
                        // shows no cells.
                        adapter = new TrustyAdapter(ctx, arr_adapter);
                        recyclerView.setAdapter(adapter);
                        hidePDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the grid stays empty and no message is shown; only the dialog is
                // closed.
                hidePDialog();
            }
        });
        // 10 second timeout and up to 5 retries; with the default multiplier of 1 each attempt
        // keeps the 10 second limit, so an unreachable server can keep the dialog up for about a
        // minute.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req, "test");

    }

    private void allocatememory() {
        cgetset = new TrustyGetSet();
        // Starting values; onCreate later replaces arr_adapter with another new list.
        arr_adapter = new ArrayList<>();
    }

    private void showpDialog() {
        // Needs pDialog already built, as setTrustyDetail does first; the check keeps it from
        // being shown twice.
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
            // Clearing the field makes a second call, from a listener or from onDestroy, do
            // nothing.
            pDialog = null;
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        // applyDimension multiplies dp by the screen density, and Math.round gives whole pixels;
        // 10 dp gives 20 px at density 2.0 and 15 px at density 1.5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;

        switch (item.getItemId()) {
            // The action bar's up arrow closes this screen; other items go to the default
            // handling.
            case android.R.id.home:
                finish();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    /**
     * Gives grid cells even spacing. With includeEdge, the outer borders and the gaps between
     * cells are all one spacing wide; without it, only the gaps between cells are. Each item is
     * taken to fill one column.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Position modulo the column count; with 2 columns, positions 0, 2, 4 are in column 0
            // and 1, 3, 5 in column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spacing 20 and 2 columns, column 0 gets left 20 and right 10, and column 1
                // gets left 10 and right 20, so both outer edges are 20 and the middle gap is 10 +
                // 10 = 20. Integer division can leave a one-pixel difference when spacing does not
                // divide evenly by the column count.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets top spacing, while every row gets bottom spacing, so
                // each gap between rows is one spacing wide.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer borders get nothing: for spacing 20 and 2 columns,
                // column 0 gets left 0 and right 10, column 1 gets left 10 and right 0. Rows after
                // the first get top spacing and no row gets bottom spacing.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }

    }
}
