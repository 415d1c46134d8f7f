/*
 * Shows one Patrika entry from intent extras and opens its PDF in the viewer when the image is
 * tapped. Files are looked for in a fixed folder under external storage. An existing file opens at
 * once; otherwise a FileDownloader starts for the entry's URL with the target path, the title and
 * a new notification ID. The labels are filled without any network check, and this screen stays in
 * the back stack after opening the viewer.
 */
package com.calvaro.shishuvihar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvaro.shishuvihar.common.CommonUtility;
import com.calvaro.shishuvihar.common.FileDownloader;
import com.calvaro.shishuvihar.common.NotificationID;
import com.calvaro.shishuvihar.common.TypefaceSpan;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Same detail screen, but files live under Android/data/com.calvaro.shishuvihar on external
 * storage. Missing files are fetched by FileDownloader while this screen stays open.
 */
public class PatrikaDetail extends AppCompatActivity {
    Date date;
    String formattedDate;
    private ImageView imgpdf;
    private TextView lblpatrikatitle, lblpatrikadate, lblpatrikadetail;
    private SimpleDateFormat df;
    private Context ctx = this;
    private String curdate = "";
    private String pdfname = "", pdfpath = "", patrika = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrika_detail);
        ActionBar action = getSupportActionBar();
        action.setHomeButtonEnabled(true);
        action.setDisplayHomeAsUpEnabled(true);
        SpannableString styledTitle = new SpannableString("Patrika");
        styledTitle.setSpan(new TypefaceSpan(this, "font/robotomedium.ttf"), 0, styledTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        action.setTitle(styledTitle);
        Toast.makeText(ctx, "Click on image to view pdf" , Toast.LENGTH_SHORT).show();
        allocatememory();
        imgpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                String formattedDate = df.format(c.getTime());

                // Built from the external storage root; the trailing slash has no effect, because
                // File normalizes it away.
                File storeTo = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.calvaro.shishuvihar/");
                if(!storeTo.exists())
                    storeTo.mkdirs();
                // A name containing dot-dot could point outside the folder; isInsideFolder rejects
                // that, and the tap then does nothing.
                File enp = new File(storeTo + "/" + pdfname);
                if (!isInsideFolder(storeTo, enp))
                    return;
                Log.d("enp", enp + "");
                // Any entry already at this path is opened as it is.
                if (enp.exists()) {
                    final Intent resultIntent = new Intent(ctx, PdfActivity_.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a viewer already in the task instead of
                    // stacking a new one on top.
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    resultIntent.putExtra("view" , enp.getAbsolutePath());
                    resultIntent.putExtra("title" , patrika);
                    startActivity(resultIntent);
                } else {
                    Toast.makeText(ctx, "Download Added : "+patrika, Toast.LENGTH_SHORT).show();
                    // Each download gets its own ID from NotificationID; the absolute target path
                    // matches the one the existence check tests on the next tap.
                    FileDownloader x = new FileDownloader("", ctx, NotificationID.getID(),enp.getAbsolutePath(), patrika);
                    x.execute(pdfpath);
                }
            }
        });
    }

    /**
     * Prefix test on canonical paths: the appended separator stops /x/data2 from matching the
     * folder /x/data, and an IOException counts as outside.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator))
                base = base + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Binds the views, applies the font and fills the labels from the extras; a missing bundle
     * finishes the screen.
     */
    private void allocatememory() {
        lblpatrikatitle = findViewById(R.id.lblpatrikatitle);
        lblpatrikadetail = findViewById(R.id.lblpatrikadetail);
        lblpatrikadate = findViewById(R.id.lblpatrikadate);
        imgpdf = findViewById(R.id.imgpdf);
        lblpatrikatitle.setTypeface(CommonUtility.getCustomFont(ctx));
        lblpatrikadetail.setTypeface(CommonUtility.getCustomFont(ctx));
        lblpatrikadate.setTypeface(CommonUtility.getCustomFont(ctx));
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            patrika = extras.getString("ptitle");
            lblpatrikatitle.setText(patrika.toString());
            lblpatrikadetail.setText(extras.getString("pdetail"));
            pdfname = extras.getString("ppdf");
            pdfpath = extras.getString("pdfpath");
            String fdate = extras.getString("pdate");
            // Turns a year-month-day string into day-month-year; if parsing fails, the label gets
            // the empty curdate.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date date = null;
            try {
                date = format.parse(fdate);
                DateFormat outputFormatter2 = new SimpleDateFormat("dd-MM-yyyy"); // for output format
                curdate = outputFormatter2.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            lblpatrikadate.setText(curdate);
        } else {
            this.finish();
        }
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
