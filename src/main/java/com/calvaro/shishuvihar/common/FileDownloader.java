/*
 * Downloads one or more URLs in the background into a single file and reports progress through one
 * notification keyed by the given id. onPreExecute creates the channel, the manager and the
 * builder, then posts a starting notice. doInBackground runs downloadFile, which opens every
 * connection to add up the sizes and then streams each body in turn into enp, appending after the
 * first. Each chunk written publishes a percentage that onProgressUpdate draws as the
 * notification's bar. onPostExecute reads the stored result and either posts a completed
 * notification that opens enp in PdfActivity_, or cancels the notification and shows a failure
 * toast.
 */
package com.calvaro.shishuvihar.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.Toast;

import com.calvaro.shishuvihar.PatrikaActivity;
import com.calvaro.shishuvihar.PdfActivity_;
import com.calvaro.shishuvihar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader extends AsyncTask<String, Double, Void> {

    private static final String TAG = FileDownloader.class.getName();
    /**
     * Built once, when the class loads, from the external storage root; it ends with a slash, so
     * folder is appended as is, and "pdf" would give .../com.calvaro.shishuvihar/pdf.
     */
    private static final String PATRIKA_STORAGEPATH = Environment.getExternalStorageDirectory().toString() +
            "/Android/data/com.calvaro.shishuvihar/";
    private final String enp;
    private final Context mContext;
    private final String mTitle;
    private final int mId;
    /**
     * Created in onPreExecute and changed by each set*Notification method; because the same
     * builder is reused, texts and the progress bar set earlier carry into every later notify.
     */
    private NotificationCompat.Builder mBuilder;
    /**
     * Null until initNotification runs in onPreExecute; every later notification call relies on
     * it.
     */
    private NotificationManager mNotifyManager;
    private String folder;
    private ProgressDialog pDialog;
    /**
     * What downloadFile returned, read by onPostExecute.
     */
    private int mResult;

    /**
     * folder is made under the storage path first, "" for the storage path itself. enp is the file
     * path the bytes are written to and later handed to the viewer. id keys every notification.
     */
    public FileDownloader(String folder, Context mContext, int id, String enp, String title) {
        this.folder = folder;
        this.mContext = mContext;
        this.mId = id;
        this.enp = enp;
        this.mTitle = title;
    }

    @Override
    protected Void doInBackground(String... strings) {
        mResult = downloadFile(strings);
        return null;
    }

    /**
     * Returns 1 only when every URL was read to its end without an exception, and 0 otherwise, in
     * which case the file at enp is deleted. An empty urls array skips both loops and returns 1
     * without writing enp.
     */
    public int downloadFile(String[] urls) {

        int result = 0;
        File m_stor_file = null;

        File storeTo = new File(PATRIKA_STORAGEPATH + folder);
        if (!storeTo.exists())
            storeTo.mkdirs();

        Log.d("File", storeTo.getPath());

        m_stor_file = new File(enp);

        Log.d("File", m_stor_file.getAbsolutePath());

        try {
            // All connections are opened before any body is read, so the combined length is known
            // for sizing the buffer and for the percentage.
            URLConnection[] connections = new URLConnection[urls.length];

            /********* Loop thru URLS and open connections, calculate total size **********/
            double entireSize = 0;

            for (int i = 0; i < urls.length; i++) {

                HttpURLConnection http = (HttpURLConnection) new URL(urls[i]).openConnection();
                http.setDoOutput(false);
                http.connect();

                connections[i] = http;

                entireSize += (http.getContentLength());
            }

            /**** Define Buffer based on total size ****/

            int BuffSize = (int) (entireSize / 1000);

            // The buffer is a thousandth of the total, capped at 1 MiB: 5,000,000 bytes gives
            // 5,000-byte reads, and 2,000,000,000 bytes gives 2,000,000, cut to 1,048,576.
            if (BuffSize > 1024 * 1024) {
                BuffSize = 1024 * 1024;
            }
            // small or unknown sizes would give an empty buffer
            if (BuffSize <= 0) {
                BuffSize = 4096;
            }

            Log.d("File size", "" + entireSize);

            /*********** Loop thru connections and download *********/
            InputStream is;
            // A running count across all URLs, so the percentage covers the combined download
            // instead of restarting for each file.
            double DownStatus = 0;

            for (int i = 0; i < urls.length; i++) {

                is = connections[i].getInputStream();

                // Each URL's bytes follow the ones before them in enp.
                FileOutputStream fos = new FileOutputStream(enp, i > 0);
                byte[] buffer = new byte[BuffSize];
                int bufferLength;
                while ((bufferLength = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, bufferLength);
                    DownStatus += bufferLength;

                    // For example, 250,000 of 1,000,000 bytes read gives 25.0, which
                    // onProgressUpdate truncates to 25.
                    double per = ((DownStatus / entireSize) * 100);
                    publishProgress(per); //calls onProgressUpdate()

                }

                fos.flush();
                fos.close();
                is.close();
            }

            // Reached only after every stream was copied and closed; any exception on the way
            // jumps to the catch with result still 0.
            result = 1;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // remove the partial file when the download failed
            if (result == 0) {
                Log.d("File", "it's in");
                if (m_stor_file.exists()) {
                    m_stor_file.delete();
                }
            }
            // Returning from finally makes this value what the caller gets, even after a caught
            // exception.
            return result;
        }

    }

    private void initNotification() {
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // "channelID" must match the id that createChannel registers, or notifications on API 26+
        // have no channel to post to.
        mBuilder = new NotificationCompat.Builder(mContext,"channelID");
    }

    @Override
    protected void onPostExecute(Void dummy) {
        Log.d(TAG, "onPostExecute");
        super.onPostExecute(dummy);
        // mResult is written by doInBackground, which AsyncTask finishes before it calls this
        // method on the UI thread.
        if (mResult == 1) {
            setCompletedNotification();
        } else {
            // The partial file is gone, so its notification goes too and the next tap downloads
            // again.
            mNotifyManager.cancel(mId);
            Toast.makeText(mContext, "Download failed. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {
        Log.d(TAG, "onPreExecute");
        super.onPreExecute();
        // On API 26+ the channel has to exist before the first notification is posted.
        FileDownloader.createChannel(mContext);
        // Must run before setStartedNotification and before any progress or completion callback,
        // since all of them use mNotifyManager and mBuilder.
        initNotification();
        setStartedNotification();
    }

    @Override
    protected void onProgressUpdate(Double... values) {
        super.onProgressUpdate(values);
        // Truncation makes 99.7 show as 99; the bar reaches 100 only when the last chunk brings
        // DownStatus up to entireSize.
        int incr = values[0].intValue();
        // A 0 arrives while the bytes read are under one percent of the total; it swaps the
        // starting text for the in-progress text, and the reused builder keeps that text for later
        // updates.
        if(incr == 0){
            setProgressNotification();
        }
        updateProgressNotification(incr);
    }

    private void setCompletedNotification() {
        mBuilder.setSmallIcon(R.mipmap.logo)
                .setContentTitle(mTitle)
                .setContentText("Completed");
        Toast.makeText(mContext, "Download completed. You can read it now.", Toast.LENGTH_SHORT).show();
        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(mContext, PdfActivity_.class);
        // If a PdfActivity_ is already in the task, the activities above it are cleared and it
        // receives this intent instead of a new one being created.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.putExtra("view", enp);
        resultIntent.putExtra("title",mTitle);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        // Going back from the viewer leads through the parents the manifest declares for
        // PatrikaActivity.
        stackBuilder.addParentStack(PatrikaActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // With FLAG_UPDATE_CURRENT, an existing pending intent with request code 0 and the same
        // target is kept but takes on this download's extras.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        // The progress notification gives way to the completed one, which stays for the user to
        // open the file from.
        mNotifyManager.cancel(mId);
        mNotifyManager.notify(mId, mBuilder.build());
    }

    private void setProgressNotification() {
        mBuilder.setContentTitle(mTitle)
                .setContentText("Download in progress....")
                .setSmallIcon(R.mipmap.logo);

    }

    private void setStartedNotification() {
        mBuilder.setSmallIcon(R.mipmap.logo)
                .setContentTitle(mTitle)
                .setContentText("Just A Moment, Starting....");
        mNotifyManager.notify(mId, mBuilder.build());
    }

    private void updateProgressNotification(int incr) {
        // A determinate bar out of 100; incr is the whole-number percentage.
        mBuilder.setProgress(100, incr, false);
        mNotifyManager.notify(mId, mBuilder.build());
    }

    /**
     * Called from onPreExecute on every download. On API 26+ it registers "channelID", and the
     * platform keeps an existing channel with that id instead of adding a second one. Below API 26
     * it does nothing, because notifications there need no channel.
     */
    public static void createChannel(Context ctx)
    {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel ("channelID","name",NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription("Description");
            notificationManager.createNotificationChannel(mChannel);
        }
    }
}
