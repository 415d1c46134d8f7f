/*
 * Collects feedback (title, name, mobile, email, description), checks every field, and posts them
 * as form parameters to the server. The send button checks the network, then validateInfo, then
 * makeRequest; validateInfo copies the typed text into the string fields that getParams reads
 * later, so validation has to run before each request. A progress dialog covers the send and
 * closes on reply, on error or when the screen is destroyed. A success reply opens the dashboard
 * and closes this screen.
 */
package com.calvaro.shishuvihar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calvaro.shishuvihar.common.AppController;
import com.calvaro.shishuvihar.common.CommonUtility;
import com.calvaro.shishuvihar.common.NetworkConnetionState;
import com.calvaro.shishuvihar.common.TypefaceSpan;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends AppCompatActivity {
    private EditText txtdesc, txttitle, txtname, txtemail, txtmobile;
    private Button btnsendfb;
    /**
     * Reset to true at the start of each validation and cleared by any failing field.
     */
    private boolean flag = true;
    /**
     * Filled by validateInfo and read by getParams when the request body is built.
     */
    private String desc, title, email, name, mobile, url = "";
    /**
     * Accepts a local part of letters, digits, _, - and + in dot-separated groups, an @, then
     * domain labels ending in a dot and at least two letters; a domain with no dot, or whose last
     * part after the dot is a single letter, fails.
     */
    private String email_matcher_str = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    private ProgressDialog pDialog;
    private NetworkConnetionState connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ActionBar action = getSupportActionBar();
        action.setHomeButtonEnabled(true);
        action.setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString("Feedback");
        s.setSpan(new TypefaceSpan(this, "font/robotomedium.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        action.setTitle(s);
        memoryallocation();
        btnsendfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the form is not checked and only the toast appears.
                if (NetworkConnetionState.isNetworkAvailable(Feedback.this)) {
                    if (validateInfo()) {
                        makeRequest();
                    } else {
                        // This general toast adds to the per-field errors that validateInfo has
                        // already set.
                        Toast.makeText(Feedback.this, "fill out all details...", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(Feedback.this, "No internet connection found. Please check your phone settings to turn on the internet.", Toast.LENGTH_LONG).show();
                }


            }
        });
    }

    private void memoryallocation() {
        txtdesc = findViewById(R.id.txtdesc);
        txttitle = findViewById(R.id.txttitle);
        txtname = findViewById(R.id.txtname);
        txtemail = findViewById(R.id.txtemail);
        txtmobile = findViewById(R.id.txtmobile);
        btnsendfb = findViewById(R.id.btnsendfb);
        connection = new NetworkConnetionState();
        TextView lblfeedbacktitle = findViewById(R.id.lblfeedbacktitle);
        lblfeedbacktitle.setTypeface(CommonUtility.getCustomFont(this));
        txtdesc.setTypeface(CommonUtility.getCustomFont(this));
        txttitle.setTypeface(CommonUtility.getCustomFont(this));
        txtname.setTypeface(CommonUtility.getCustomFont(this));
        txtemail.setTypeface(CommonUtility.getCustomFont(this));
        txtmobile.setTypeface(CommonUtility.getCustomFont(this));
    }

    private boolean validateInfo() {
        flag = true;
        title = txttitle.getText().toString();
        desc = txtdesc.getText().toString();
        name = txtname.getText().toString();
        email = txtemail.getText().toString();
        mobile = txtmobile.getText().toString();
        // trim() makes a value of only spaces count as blank.
        if (title.equals("") || title.equals(null) || title.trim().equals("")) {
            // Each field is checked even after one fails, so all errors show at once;
            // setError(null) clears a message left from an earlier try.
            txttitle.setError("can't left blank Title");
            flag = false;
        } else {
            txttitle.setError(null);
        }
        if (name.equals("") || name.equals(null) || name.trim().equals("")) {
            txtname.setError("can't left blank Name");
            flag = false;
        } else {
            txtname.setError(null);
        }
        // Only length is tested here: a 9- or 11-character entry fails with the same blank-field
        // message, and the characters themselves are not checked.
        if (mobile.equals("") || mobile.equals(null) || mobile.trim().equals("") || mobile.length() != 10) {
            txtmobile.setError("can't left blank Mobile Number");
            flag = false;
        } else {
            txtmobile.setError(null);
        }
        if (email.equals("") || email.equals(null) || email.trim().equals("")) {
            txtemail.setError("can't left blank Email");
            flag = false;
        } else {
            // The format test runs only for a non-blank email, so each case gets its own message.
            if (!email.matches(email_matcher_str)) {
                txtemail.setError("Invalid email address format.");
                flag = false;
            } else {
                txtemail.setError(null);
            }
        }
        if (desc.equals("") || desc.equals(null) || desc.trim().equals("")) {
            txtdesc.setError("can't left blank Description");
            flag = false;
        } else {
            txtdesc.setError(null);
        }
        return flag;
    }

    public void makeRequest() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Sending...");
        // The non-cancelable dialog also takes the taps meant for the send button while the post
        // is in flight, which keeps the string fields steady for getParams.
        pDialog.setCancelable(false);
        showpDialog();
        url = CommonUtility.getServerURL+"ws_feedback.php";
        StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray result = new JSONArray(response);
                    JSONObject jobj = (JSONObject) result.get(0);
                    // The reply is a JSON array whose first object carries "success": "0" shows
                    // the server's "message", "1" confirms and moves to the dashboard.
                    if (jobj.getString("success").equals("0")) {
                        Toast.makeText(Feedback.this, jobj.get("message").toString(), Toast.LENGTH_LONG).show();
                    } else if (jobj.getString("success").equals("1")) {
                        Toast.makeText(Feedback.this, "Feedback send...", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Feedback.this, Dashboard.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any other "success" value, or a reply that is not such an array, just closes the
                // dialog with no message.
                hidePDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
            }
        }) {

            // Volley calls this when it builds the POST body, after makeRequest has returned, so
            // it sends the values from the last validateInfo.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", name);
                params.put("mobile", mobile);
                params.put("email", email);
                params.put("title", title);
                params.put("description", desc);
                return params;
            }
        };

        // A 10-second timeout per attempt and up to five retries, each retry's timeout grown by
        // the default backoff multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(req, "test");
    }

    @Override
    public void onBackPressed() {
        // Back always goes to the dashboard, while the up arrow below only finishes this screen.
        Intent intent = new Intent(this, Dashboard.class);
        startActivity(intent);
        finish();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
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
     * The dialog closes with the screen, so a late reply finds none to close.
     */
    @Override
    protected void onDestroy() {
        hidePDialog();
        super.onDestroy();
    }

    /**
     * Clearing the field makes repeated calls harmless, as when a success reply closes the dialog
     * and onDestroy then runs.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
