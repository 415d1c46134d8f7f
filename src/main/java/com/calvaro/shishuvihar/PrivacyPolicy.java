/*
 * Shows the privacy policy page in a WebView and lets the user continue to Dashboard through the
 * openapp text. The continue control starts disabled and is enabled only when a network is found
 * and the page load has been started. Otherwise a dialog whose only button ends the app is shown.
 * Pressing back stores false under "privacy_policy" in the default shared preferences.
 */
package com.calvaro.shishuvihar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvaro.shishuvihar.common.NetworkConnetionState;

public class PrivacyPolicy extends Activity {
    WebView privacypolicy;
    TextView openapp;
    private ProgressDialog pDialog;
    private Context ctx=this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        privacypolicy=findViewById(R.id.privacypolicy);
        openapp=findViewById(R.id.openapp);
        // Disabled until the network branch below starts the page load, so offline the user cannot
        // reach Dashboard from here.
        openapp.setEnabled(false);

        //creating obj of the progress dialog
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        //checking for the network
        if (NetworkConnetionState.isNetworkAvailable(ctx)) {
            //load the privacy policy
            showpDialog();
            privacypolicy.loadUrl("http://school.example/privacy_policy.html");
            openapp.setEnabled(true);
            hidePDialog();
        }
        else{
            // ctx is this activity, so the dialog is shown over this screen.
            NetworkErrorDialogbox(ctx);
        }

        //handle the event of the textview return button

        openapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //code to open the Dashboard activity
                startActivity(new Intent(ctx,Dashboard.class));
                // finish removes this screen, so going back from Dashboard does not return to the
                // policy.
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity first, and the flag is written afterwards;
        // commit writes synchronously, and its result is not checked.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("privacy_policy", false);
        edit.commit();
    }

    public void NetworkErrorDialogbox(Context ctx)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
        builder.setTitle("Network Error");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        // System.exit ends the whole process, not just this activity, after finish
                        // has been requested.
                        System.exit(0);  //to stop the application
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };
        // Ok is the only button set, so choosing it finishes the screen and ends the app.
        builder.setMessage("Error! No Internet Connection. Please ensure that your internet connection is working and retry.").setPositiveButton("Ok", dialogClickListener).show();
    }
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidePDialog() {
        // Nulling the field makes repeated calls do nothing; showpDialog must not run after this,
        // because it reads pDialog without a null check.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
