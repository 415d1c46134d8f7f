/*
 * Shows one Patrika entry passed in by intent extras and, when its image is tapped, opens the PDF
 * in the viewer screen, downloading it first if no local copy exists. allocatememory fills the
 * labels and the file name and URL only when the device reports a network; otherwise those fields
 * keep their empty defaults. The tap handler builds the progress dialog, records the title in
 * DataStorage, then either calls showpdf at once or starts DownloadFileAsync. The task writes to
 * path plus pdfname off the main thread and shares total, output, df and pDialog with its
 * main-thread callbacks, which move the bar and then open the file or report failure. showpdf
 * finishes this screen, so the viewer takes its place in the back stack.
 */
package com.calvaro.shishuvihar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvaro.shishuvihar.common.CommonUtility;
import com.calvaro.shishuvihar.common.DataStorage;
import com.calvaro.shishuvihar.common.NetworkConnetionState;
import com.calvaro.shishuvihar.common.TypefaceSpan;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.RoundingMode;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PDetail extends AppCompatActivity {
    Date date;
    DataStorage dataStorage;
    String formattedDate;
    private ImageView imgpdf;
    private TextView lblpatrikatitle, lblpatrikadate, lblpatrikadetail;
    private Context ctx = this;
    private SimpleDateFormat dateformat;
    /**
     * Date shown in the label; it stays empty when the incoming date cannot be parsed, so the
     * label is blank.
     */
    private String curdate = "";
    /**
     * Filled by allocatememory from the extras, and only when a network was found at start;
     * pdfname is the file name under path, pdfpath the download URL.
     */
    private String pdfname = "", pdfpath = "", patrika = "";
    private NetworkConnetionState connection;
    private ProgressDialog pDialog;
    private String path, vedtitle, PDFTitle;
    private int category;
    private int length;
    /**
     * Shared with DownloadFileAsync, which assigns it only after the target path passes the folder
     * check.
     */
    OutputStream output = null;
    /**
     * Running byte count that doInBackground adds to and onProgressUpdate reads for the KB figure.
     */
    long total = 0;
    /**
     * At most two decimals; the tap handler sets rounding to DOWN, so 1100 bytes (1.07421875 KB)
     * shows as 1.07, never rounded up.
     */
    DecimalFormat df = new DecimalFormat("##.##");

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

        Toast.makeText(ctx, "Click on image to view pdf", Toast.LENGTH_SHORT).show();

        dataStorage = new DataStorage("AndroidDataStorage", ctx);
        // Must run before the listener is attached, because it binds imgpdf and sets pdfname and
        // pdfpath, which the listener reads.
        allocatememory();
        // File paths below are plain concatenations of this value and pdfname, with no separator
        // added between them.
        path = ctx.getResources().getString(R.string.storagepath);
        imgpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                df.setRoundingMode(RoundingMode.DOWN);
                // A new dialog on each tap; horizontal style with max 100 lets the percentage
                // strings from onProgressUpdate map straight onto the bar.
                pDialog = new ProgressDialog(ctx);
                pDialog.setMessage("Downloading file, Please wait...");
                pDialog.setCancelable(false);
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Written before the file check, so the title is recorded whether the file is
                // opened or downloaded.
                dataStorage.write("pdftitle", patrika);
                // Shown before the existence check. showpdf, or a failed download, dismisses it.
                showpDialog();
                // Any regular file already at this path counts as downloaded and skips the network
                // entirely.
                File pdffile = new File(path + pdfname);
                if (pdffile.isFile())
                    showpdf();
                else
                    new DownloadFileAsync().execute(pdfpath);
            }
        });
    }

    /**
     * The view and title extras are the keys PdfActivity reads in afterViews; finish comes after
     * startActivity so Back from the viewer skips this screen.
     */
    private void showpdf() {
        hidePDialog();
        final Intent resultIntent = new Intent(ctx, PdfActivity_.class);
        resultIntent.putExtra("view", path + pdfname);
        resultIntent.putExtra("title", patrika);
        startActivity(resultIntent);
        finish();
    }

    /**
     * Binds the views and applies the shared font, then fills the screen from the extras. With no
     * extras the screen finishes; with extras but no network it shows a toast and leaves every
     * field empty.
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
            connection = new NetworkConnetionState();
            boolean isInternetPresent = connection.isNetworkAvailable(ctx);
            if (isInternetPresent) {
                patrika = extras.getString("ptitle");
                lblpatrikatitle.setText(patrika.toString());
                lblpatrikadetail.setText(extras.getString("pdetail"));
                pdfname = extras.getString("ppdf");
                pdfpath = extras.getString("pdfpath");
                String fdate = extras.getString("pdate");
                // Reorders a year-month-day string into day-month-year; on a ParseException
                // curdate keeps its earlier value.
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
                Toast.makeText(ctx, "No internet connection found. Please check your phone settings to turn on the internet.", Toast.LENGTH_LONG).show();
            }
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

    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * Compares canonical paths so dot-dot segments and links are resolved before the prefix test.
     * The appended separator stops a sibling such as /x/pdfs from matching the folder /x/pdf. An
     * IOException counts as outside.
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
     * Returns the saved path or null, and onPostExecute uses that to choose between opening the
     * viewer and showing the failure toast.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            try {
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();

                int lenghtOfFile = conexion.getContentLength();

                File myDir = new File(path);
                // The return value is ignored; if the folder cannot be made, the write below fails
                // and ends in the catch.
                myDir.mkdirs();
                File target = new File(path + pdfname);
                // Rejects a pdfname that would resolve outside the folder; the null result leads
                // to the failure toast.
                if (!isInsideFolder(myDir, target))
                    return null;
                // The body comes from a second stream opened on the URL; the first connection is
                // used only to read the length.
                InputStream input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(target);
                // Copies in 1 KB chunks, publishing progress before each write.
                byte data[] = new byte[1024];

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Multiplies before dividing so integer division does not truncate early.
                    // 256000 bytes of 512000 gives "50".
                    // Without a length from the server the bar stays at 0 and only the KB count
                    // moves.
                    publishProgress("" + (lenghtOfFile > 0 ? (total * 100) / lenghtOfFile : 0));
                    output.write(data, 0, count);
                }
                // Flushed and closed before the path is returned, so the viewer opens a complete
                // file.
                output.flush();
                output.close();
                input.close();
                return target.getPath();
            } catch (Exception ex) {
                // A partial file would pass for the whole one on the next tap.
                File partial = new File(path + pdfname);
                if (partial.isFile())
                    partial.delete();
            }
            return null;
        }

        /**
         * Runs on the UI thread once the background work returns: filename is null when nothing
         * was saved.
         */
        protected void onPostExecute(String filename) {
            super.onPostExecute(filename);
            if (filename != null) {
                showpdf();
            } else {
                hidePDialog();
                Toast.makeText(ctx, "Download failed. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }

        protected void onProgressUpdate(String... progress) {
            // Parses back the integer percentage published in doInBackground; the KB text reads
            // the shared total as it is at update time.
            pDialog.setProgress(Integer.parseInt(progress[0]));
            pDialog.setMessage(df.format(total / 1024f) + " KB");
        }
    }
}
