package com.calvaro.shishuvihar;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Each section from its Dashboard button: the list fills from the service and a tapped row opens
 * its detail.
 */
public class SectionsTest extends AppTestBase {

    /**
     * Counts the adapter's items, so it reflects the rows loaded rather than only those laid out.
     */
    private int rows(int listId) {
        return ((RecyclerView) host.top().findViewById(listId)).getAdapter().getItemCount();
    }

    /**
     * Page count of the top screen's ViewPager adapter, whether or not those pages have been
     * drawn.
     */
    private int slides() {
        return ((ViewPager) host.top().findViewById(R.id.viewPager)).getAdapter().getCount();
    }

    private void assertImageShown(int imageId) {
        assertNotNull(((ImageView) host.top().findViewById(imageId)).getDrawable());
    }

    /**
     * java.util.Timer names its thread Timer-N unless it is given a name, so this counts such
     * timers alive anywhere in the process; the tests compare it before and after a step rather
     * than against a fixed number.
     */
    private static long slideTimers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
    }

    /** The pages that the slider shows over that time, each change told once: "010". */
    private String pagesFor(long millis) {
        ViewPager pager = (ViewPager) host.top().findViewById(R.id.viewPager);
        StringBuilder pages = new StringBuilder().append(pager.getCurrentItem());
        // Each round runs one settle, which lasts at least 600 ms of wall time, so the pager is
        // sampled about that often and a page shown for less time may be missed.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; host.settle()) {
            // A char is compared with '0' plus the page index, so this only holds for pages 0 to
            // 9; for samples 0, 0, 1, 1, 0 only the changes are appended, giving "010".
            if (pages.charAt(pages.length() - 1) != '0' + pager.getCurrentItem()) {
                pages.append(pager.getCurrentItem());
            }
        }
        return pages.toString();
    }

    @Test
    public void activityRowOpensItsDetailWithThatIdsImages() throws Exception {
        assertTrue(open("openapp", "Activity") instanceof Activities);
        assertEquals(2, rows(R.id.listactivity));
        host.step("Sports Day");
        assertTrue(host.top() instanceof ActivitiesDetail);
        assertEquals("Sports Day", text(R.id.lblactivitytitle));
        assertEquals("2026-01-26", text(R.id.lblactivitydate));
        assertEquals("Races & games", text(R.id.lblactivitydetail));
        assertEquals(2, slides());
    }

    @Test
    public void aDetailScreenLeftStopsItsSlideTimer() throws Exception {
        open("openapp");
        // Each pair is a Dashboard button and a row in that section's list whose detail has a
        // slider.
        for (String[] row : new String[][]{{"Activity", "Sports Day"}, {"Event", "Founders Day"}, {"History", "First School"}}) {
            long before = slideTimers();
            host.step(row[0]);
            host.step(row[1]);
            // Opening the detail must start exactly one timer thread; row[1] names the failing
            // section in the message.
            assertEquals(row[1], before + 1, slideTimers());
            host.step("back");
            // Back from the detail must end that thread, or the count stays one higher.
            assertEquals(row[1], before, slideTimers());
            // The second back returns to the Dashboard so the next section button can be found.
            host.step("back");
        }
    }

    @Test
    public void theSlideStillCyclesAfterADetailWithNoImages() throws Exception {
        open("openapp");
        // Serves an activity list whose first row has an empty images array and whose second row
        // has two images.
        write("activity", "[{'id':'7','name':'Sports Day','activitydate':'2026-01-26','detail':'Races','images':[]},"
                + "{'id':'8','name':'Science Fair','activitydate':'2026-02-14','detail':'Models','images':['a.png','b.png']}]");
        host.step("Activity");
        host.step("Sports Day");
        // Staying 9.5 s on the imageless detail lets its slider timer run with no pages; the
        // sampled pages are ignored.
        pagesFor(9500);
        host.step("back");
        host.step("Science Fair");
        // The two-image detail opened afterwards must still move from page 0 to 1 and back within
        // 7 s.
        assertTrue(pagesFor(7000).startsWith("010"));
    }

    @Test
    public void bookRowOpensItsDetailWithBothImages() throws Exception {
        // open takes the section button and the row in one call.
        open("openapp", "Books", "Village Tales");
        assertTrue(host.top() instanceof BooksDetail);
        assertEquals("Village Tales", text(R.id.lblbooktitle));
        assertEquals("Author: A. Sharma", text(R.id.lblbookauthor));
        assertEquals("Details: Short stories", text(R.id.lblbookdescription));
        assertEquals("Publisher: Trust Press", text(R.id.lblbookpublisher));
        assertEquals("Category: 2", text(R.id.lblbookcategory));
        assertEquals("Price: 120", text(R.id.lblbookprice));
        assertImageShown(R.id.imgbook);
        assertImageShown(R.id.imgbookauthor);
    }

    @Test
    public void eventRowOpensItsDetailWithThatIdsImages() throws Exception {
        open("openapp", "Event");
        assertEquals(2, rows(R.id.listevent));
        host.step("Parents Meeting");
        assertTrue(host.top() instanceof EventDetail);
        assertEquals("Parents Meeting", text(R.id.lbleventtitle));
        assertEquals("2026-04-05", text(R.id.lbleventdate));
        assertEquals("Meet the teachers", text(R.id.lbleventdetail));
        assertEquals(2, slides());
    }

    @Test
    public void historyRowOpensItsDetailWithThatIdsImages() throws Exception {
        open("openapp", "History");
        assertEquals(1, rows(R.id.listhistory));
        host.step("First School");
        assertTrue(host.top() instanceof HistoryDetail);
        assertEquals("First School", text(R.id.lblhistorytitle));
        assertEquals("Twelve pupils", text(R.id.lblhistorydetail));
        assertEquals(2, slides());
    }

    @Test
    public void newsRowOpensItsDetailWithAuthorAndDate() throws Exception {
        open("openapp", "News");
        assertEquals(2, rows(R.id.listnews));
        host.step("Library Week");
        assertTrue(host.top() instanceof NewsDetail);
        assertEquals("Library Week", text(R.id.lblnewstitle));
        assertEquals("Author: Librarian", text(R.id.lblnewsauthor));
        assertEquals("2026-02-20", text(R.id.lblnewsdate));
        assertEquals("Details: Book fair", text(R.id.lblnewsdetail));
        assertImageShown(R.id.imgnews);
    }

    @Test
    public void planRowOpensItsDetail() throws Exception {
        open("openapp", "Plans");
        assertEquals(1, rows(R.id.listplan));
        host.step("Computer Room");
        assertTrue(host.top() instanceof PlansDetail);
        assertEquals("Computer Room", text(R.id.lblplantitle1));
        assertEquals("Details: Computers for all", text(R.id.lblplandetail1));
        assertImageShown(R.id.imgplan1);
    }

    @Test
    public void trustyGridCellOpensItsDetail() throws Exception {
        open("openapp", "Trusty");
        RecyclerView grid = (RecyclerView) host.top().findViewById(R.id.list);
        // The trustee list is a two-column grid holding three cells.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        host.step("K. Joshi");
        assertTrue(host.top() instanceof TrustyDetail);
        assertEquals("K. Joshi", text(R.id.lbltrustyname2));
        assertEquals("Treasurer", text(R.id.lbltrustydetail2));
        assertImageShown(R.id.imgtrustypic);
    }

    @Test
    public void donationPageShows() throws Exception {
        AppCompatActivity donation = (AppCompatActivity) open("openapp", "Donation");
        assertTrue(donation instanceof DonationActivity);
        assertEquals("Donation", donation.getSupportActionBar().getTitle().toString());
        // host.screen lists the texts shown on the top screen, so the donation string must be
        // among them.
        assertTrue(host.screen().contains(donation.getString(R.string.donation_text)));
    }
}
