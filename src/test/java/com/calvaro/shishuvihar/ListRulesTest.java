/*
 * Runs each list section through the shared rules. An empty array from the service gives a No Data
 * Found toast and an empty list. Going offline gives the network toast and no adapter. Recreating
 * a screen while its request hangs dismisses the old dialog and loads again. Leaving News, Event
 * or Activity either starts Dashboard or only finishes, depending on the stored from value.
 */
package com.calvaro.shishuvihar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.calvaro.shishuvihar.common.CommonUtility;
import com.calvaro.shishuvihar.common.DataStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules that every list rests on: an empty reply, no network, and where Back and Up lead.
 */
public class ListRulesTest extends AppTestBase {
    /**
     * SECTIONS and LISTS pair up by index, so Books pairs with R.id.booklist; Patrika is left out
     * because it needs an allow step and is handled apart.
     */
    private static final String[] SECTIONS = {"Activity", "Books", "Event", "History", "News", "Plans", "Trusty"};
    private static final int[] LISTS = {R.id.listactivity, R.id.booklist, R.id.listevent, R.id.listhistory, R.id.listnews, R.id.listplan, R.id.list};

    @Test
    public void countZeroShowsNoDataFoundAndAnEmptyList() throws Exception {
        // Content is overwritten after launch; each section fetches when it is opened, so it gets
        // the empty arrays.
        open("openapp");
        for (String section : new String[]{"activity", "books", "event", "history", "news", "patrika", "plans", "trusty"}) {
            write(section, "[]");
        }
        for (int i = 0; i < SECTIONS.length; i++) {
            host.step(SECTIONS[i]);
            assertEquals(SECTIONS[i], "No Data Found.", ShadowToast.getTextOfLatestToast());
            assertEquals(SECTIONS[i], 0, ((RecyclerView) host.top().findViewById(LISTS[i])).getAdapter().getItemCount());
            // Cleared so the next section's check cannot pass on this section's toast.
            ShadowToast.reset();
            host.step("back");
        }
        host.step("Patrika");
        // Patrika loads only after the allow step, then uses R.id.list like Trusty.
        host.step("allow");
        assertEquals("No Data Found.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) host.top().findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void offlineListsShowTheToastAndSendNothing() throws Exception {
        open("openapp");
        // Goes offline only after launch, so Dashboard is reached normally.
        goOffline();
        for (int i = 0; i < SECTIONS.length; i++) {
            host.step(SECTIONS[i]);
            assertEquals(SECTIONS[i], "No internet connection found. Please check your phone settings to turn on the internet.", ShadowToast.getTextOfLatestToast());
            // no reply was ever handled: the adapter is only set by the reply
            assertNull(SECTIONS[i], ((RecyclerView) host.top().findViewById(LISTS[i])).getAdapter());
            ShadowToast.reset();
            host.step("back");
        }
    }

    @Test
    public void aListTurnedWhileItsReplyIsPendingClosesItsDialogAndLoadsAgain() throws Exception {
        open("openapp");
        // Granted up front, so the storage permission is already held when PatrikaActivity opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        String service = CommonUtility.getServerURL;
        Class<?>[] screens = {Activities.class, BooksActivity.class, EventActivity.class, HistoryActivity.class, NewsActivity.class, PlansActivity.class, TrustyActivity.class, PatrikaActivity.class};
        for (int i = 0; i < screens.length; i++) {
            String name = screens[i].getSimpleName();
            ActivityController<? extends Activity> screen;
            Dialog dialog;
            // a server that takes the request and has not answered yet
            try (ServerSocket slow = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
                // Port 0 picks a free port on loopback; the system accepts the connection but
                // nothing reads or answers it, so the loading dialog stays up.
                CommonUtility.getServerURL = "http://127.0.0.1:" + slow.getLocalPort() + "/";
                screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup();
                dialog = ShadowDialog.getLatestDialog();
                assertTrue(name, dialog.isShowing());
                // Restored before recreate, so the new instance sends its request to the real
                // service.
                CommonUtility.getServerURL = service;
                // recreate destroys this instance, which must dismiss its own dialog, and builds a
                // new one that requests again.
                screen.recreate();
                assertFalse(name, dialog.isShowing());
            }
            // Lets the new instance's request finish so that its reply sets the adapter.
            host.settle();
            // screens has eight entries and LISTS has seven: for i = 7, PatrikaActivity, the check
            // falls back to R.id.list.
            assertNotNull(name, ((RecyclerView) screen.get().findViewById(i < LISTS.length ? LISTS[i] : R.id.list)).getAdapter());
        }
    }

    /** Leaves News, Event and Activity by Back and by Up, each time checking whether Dashboard was started. */
    private void assertLeaving(boolean startsDashboard) {
        for (String section : new String[]{"News", "Event", "Activity"}) {
            for (boolean up : new boolean[]{false, true}) {
                host.step(section);
                Activity screen = host.top();
                if (up) {
                    screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
                } else {
                    screen.onBackPressed();
                }
                // Takes the next recorded started intent, or null when the screen started none.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                String where = section + (up ? " up" : " back");
                if (startsDashboard) {
                    assertEquals(where, Dashboard.class.getName(), next.getComponent().getClassName());
                } else {
                    assertNull(where, next);
                }
                assertTrue(where, screen.isFinishing());
                host.settle();
                // Either way Dashboard ends up on top, whether started anew or simply revealed.
                assertTrue(where, host.top() instanceof Dashboard);
            }
        }
    }

    @Test
    public void leavingStartsDashboardWithNoStoredFrom() throws Exception {
        open("openapp");
        // Nothing has been stored under from, so each exit starts Dashboard.
        assertLeaving(true);
    }

    @Test
    public void leavingOnlyFinishesWhenFromIsIntent() throws Exception {
        open("openapp");
        // Writes the preferences file and key that the screens read; with from set to intent,
        // leaving only finishes the screen.
        new DataStorage("AndroidDataStorage", RuntimeEnvironment.getApplication()).write("from", "intent");
        assertLeaving(false);
    }
}
