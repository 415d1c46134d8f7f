package com.calvaro.shishuvihar;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PatrikaTest extends AppTestBase {

    @Test
    public void patrikaDownloadsWithANotificationThenOpensWithItsPageCount() throws Exception {
        // The allow step grants the requested permissions to the app and hands the screen a
        // granted result; deny in the last test hands it a denied one.
        open("openapp", "Patrika", "allow");
        assertEquals(1, ((RecyclerView) host.top().findViewById(R.id.list)).getAdapter().getItemCount());
        host.step("January Patrika");
        assertTrue(host.top() instanceof PatrikaDetail);
        assertEquals("January Patrika", text(R.id.lblpatrikatitle));
        assertEquals("Poems", text(R.id.lblpatrikadetail));
        assertEquals("15-01-2026", text(R.id.lblpatrikadate));

        // Clicked directly instead of through host.step, which would settle and let the download
        // end, so the toast and the starting notification can be seen while the download is still
        // pending.
        host.find("imgpdf").performClick();
        assertEquals("Download Added : January Patrika", ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification started = notifications.getActiveNotifications()[0].getNotification();
        assertEquals("Just A Moment, Starting....", started.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Settle keeps running while the AsyncTask pool has an active task, so the download is
        // over when it returns.
        host.settle();
        assertEquals("Download completed. You can read it now.", ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStorageDirectory(), "Android/data/com.calvaro.shishuvihar/jan.pdf");
        // The saved copy must match, byte for byte, the file that the service sends from the
        // content folder.
        assertArrayEquals(Files.readAllBytes(new File(content, "jan.pdf").toPath()), Files.readAllBytes(saved.toPath()));
        // Guards against a path built by joining the storage path and "Android" with no separator
        // between them.
        assertFalse(new File(Environment.getExternalStorageDirectory().getPath() + "Android").exists());
        // the completed notification stays, and opens the saved file
        Notification completed = notifications.getActiveNotifications()[0].getNotification();
        assertEquals("Completed", completed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // These are the intents the notification's PendingIntent was built with; the last one is
        // what gets started.
        Intent[] opens = shadowOf(completed.contentIntent).getSavedIntents();
        assertEquals(PdfActivity_.class.getName(), opens[opens.length - 1].getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), opens[opens.length - 1].getStringExtra("view"));

        host.step("imgpdf");
        assertTrue(host.top() instanceof PdfActivity_);
        assertEquals("January Patrika  -  1/2", host.top().getTitle().toString());
    }

    @Test
    public void aPdfTheServiceLacksIsToldAsFailedAndNothingIsSaved() throws Exception {
        open("openapp", "Patrika", "allow", "January Patrika");
        // Deleting the PDF once the detail is open leaves the service with nothing to send for it.
        new File(content, "jan.pdf").delete();
        host.step("imgpdf");
        assertEquals("Download failed. Please try again.", ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, notifications.getActiveNotifications().length);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Android/data/com.calvaro.shishuvihar/jan.pdf").exists());
        assertTrue(host.top() instanceof PatrikaDetail);
    }

    @Test
    public void deniedPermissionShowsPermissionRequired() throws Exception {
        open("openapp", "Patrika", "deny");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Permission Required.", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    }
}
