/*
 * Lists Patrika entries fetched from the server and opens PatrikaDetail for the row that is
 * tapped. On API 23 (M) and later the fetch waits until both storage permissions are granted; a
 * refusal shows a dialog whose Ok button ends the app. setPatrikaDetail sends a Volley JSON array
 * request, and its reply is parsed into PatrikaGetSet rows in arr_adapter, then shown through a
 * new PatrikaAdapter. The progress dialog it opens is closed by the response listener, the error
 * listener or onDestroy, and onDestroy also cancels the request.
 */
package com.calvaro.shishuvihar;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.calvaro.shishuvihar.common.AppController;
import com.calvaro.shishuvihar.common.CommonUtility;
import com.calvaro.shishuvihar.customadapter.PatrikaAdapter;
import com.calvaro.shishuvihar.customgetset.PatrikaGetSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatrikaActivity extends AppCompatActivity {
    /**
     * Rows behind the list; onCreate replaces the list allocatememory made, and the response
     * listener appends to that replacement.
     */
    private ArrayList<PatrikaGetSet> arr_adapter;
    private PatrikaGetSet pgetset;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private PatrikaAdapter adapter;
    private ProgressDialog pDialog;
    /**
     * Kept so onDestroy can cancel it.
     */
    private JsonArrayRequest req;
    private Context ctx = this;
    /**
     * Matched in onRequestPermissionsResult to find this screen's request.
     */
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT =200;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrika);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Patrika");
        allocatememory();
        // Below API 23 permissions are granted at install, so the fetch starts at once; above it,
        // only when both are already granted, else after the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                setPatrikaDetail();
            } else {
                String Permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                requestPermissions(Permissions, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
            }
        } else {
            setPatrikaDetail();
        }
        // Safe to set up after setPatrikaDetail because the Volley response is delivered later on
        // the main thread, after onCreate returns.
        recyclerView = findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        arr_adapter = new ArrayList<>();

        // This adapter is never attached; the list appears only once onResponse sets an adapter.
        adapter = new PatrikaAdapter(this, arr_adapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // position indexes arr_adapter, and the attached adapter is built on that same list, so
        // rows and data line up.
        recyclerView.addOnItemTouchListener(new PatrikaAdapter.RecyclerTouchListener(ctx, recyclerView, new PatrikaAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // These extra keys are the ones PatrikaDetail reads in its allocatememory.
                Intent intent = new Intent(ctx, PatrikaDetail.class);
                intent.putExtra("ptitle", arr_adapter.get(position).getLblptitle());
                intent.putExtra("pdetail", arr_adapter.get(position).getLblpdetail());
                intent.putExtra("ppdf", arr_adapter.get(position).getLblppdf());
                intent.putExtra("pdfpath", arr_adapter.get(position).getLblpdfpath());
                intent.putExtra("pdate", arr_adapter.get(position).getLblpdate());
                ctx.startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    private void setPatrikaDetail() {
        // A new dialog each call, since hidePDialog sets the field to null.
        pDialog = new ProgressDialog(ctx);
        pDialog.setMessage("Please  wait...");
        pDialog.setCancelable(false);
        showpDialog();
        String URL = CommonUtility.getServerURL + "ws_patrika.php";
        req = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // first element carries the record count, records follow
                            JSONObject temp = (JSONObject) response.get(0);
                            // count is compared as text, so only the exact string "0" means empty;
                            // any other value goes on to the loop.
                            if (temp.getString("count").equals("0")) {
                                Toast.makeText(ctx, "No Data Found.", Toast.LENGTH_SHORT).show();
                            } else {
                                // Starts at 1 to skip the count element; a reply holding only that
                                // element adds no rows.
                                for (int i = 1; i < response.length(); i++) {
                                    temp = (JSONObject) response.get(i);
                                    pgetset = new PatrikaGetSet();
                                    pgetset.setLblptitle(temp.getString("title"));
                                    // Html.fromHtml parses the HTML detail, and String.valueOf
                                    // keeps only its text without the markup.
                                    pgetset.setLblpdetail(String.valueOf(Html.fromHtml(temp.getString("detail"))));
                                    pgetset.setLblppdf(temp.getString("pdf"));
                                    pgetset.setLblpdfpath(temp.getString("pdfpath"));
                                    pgetset.setLblpdate(temp.getString("patrikadate"));
                                    arr_adapter.add(pgetset);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Also reached after a JSONException, so rows parsed before the bad
                        // element are still shown.
                        adapter = new PatrikaAdapter(ctx, arr_adapter);
                        recyclerView.setAdapter(adapter);
                        hidePDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Only logs, so the list stays empty with no message to the user.
                        hidePDialog();
                        Log.w("O/P:", String.valueOf(volleyError.getMessage()));
                    }
                });
        // 10000 ms initial timeout, up to 5 retries, default backoff multiplier; the dialog cannot
        // be cancelled, so the user waits through every retry.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(req, "test");
    }

    private void allocatememory() {
        pgetset = new PatrikaGetSet();
        arr_adapter = new ArrayList<>();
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

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            // Setting the field to null makes a later call, such as from onDestroy after a
            // listener has closed the dialog, do nothing.
            pDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case EXTERNAL_STORAGE_PERMISSION_CONSTANT:
                {
                    // Both permissions were requested together, so both results must be present
                    // and granted before the fetch starts.
                    if(grantResults.length == 2
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        setPatrikaDetail();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setTitle("Permission Required.");
                        builder.setCancelable(false);
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // finish closes this screen, and System.exit then ends the
                                        // whole process.
                                        finish();
                                        System.exit(0);
                                        break;
                                }
                            }
                        };
                        builder.setMessage("You have to give permission to go ahead.").setPositiveButton("Ok", dialogClickListener).show();
                    }
                }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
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
