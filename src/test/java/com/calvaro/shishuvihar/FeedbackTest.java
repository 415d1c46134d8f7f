/*
 * Checks the Feedback form. Empty fields, a bad email and a nine-digit mobile each get their error
 * and store nothing. A good form is stored by the service as one JSON record and returns to
 * Dashboard. A reply that is not the expected array closes the sending dialog.
 */
package com.calvaro.shishuvihar;

import android.widget.EditText;

import com.calvaro.shishuvihar.common.CommonUtility;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FeedbackTest extends AppTestBase {
    /**
     * Each step sets one field by id; all five values pass the form's checks.
     */
    private static final String[] GOOD_FORM = {"txtname=Asha", "txtmobile=9876543210", "txtemail=asha.k@example.org", "txttitle=Thanks", "txtdesc=A good school"};

    private String error(int id) {
        // Null when the field has no error set.
        CharSequence error = ((EditText) host.top().findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private File store() {
        // Where the service keeps the feedback it receives; if this file is absent, nothing was
        // sent.
        return new File(content, "feedback.json");
    }

    @Test
    public void emptyFormShowsEachFieldsErrorAndSendsNothing() throws Exception {
        open("openapp", "Feedback", "Send");
        assertEquals("can't left blank Title", error(R.id.txttitle));
        assertEquals("can't left blank Name", error(R.id.txtname));
        assertEquals("can't left blank Mobile Number", error(R.id.txtmobile));
        assertEquals("can't left blank Email", error(R.id.txtemail));
        assertEquals("can't left blank Description", error(R.id.txtdesc));
        assertEquals("fill out all details...", ShadowToast.getTextOfLatestToast());
        assertFalse(store().exists());
    }

    @Test
    public void badEmailOrNineDigitMobileIsRefused() throws Exception {
        open("openapp", "Feedback");
        for (String step : GOOD_FORM) {
            host.step(step);
        }
        host.step("txtemail=asha@example");
        host.step("Send");
        assertEquals("Invalid email address format.", error(R.id.txtemail));
        // Only the email is flagged, so each field is judged on its own.
        assertNull(error(R.id.txtmobile));

        host.step("txtemail=asha@example.org");
        // Nine digits get the same message as a blank mobile.
        host.step("txtmobile=987654321");
        host.step("Send");
        assertNull(error(R.id.txtemail));
        assertEquals("can't left blank Mobile Number", error(R.id.txtmobile));
        assertTrue(host.top() instanceof Feedback);
        assertFalse(store().exists());
    }

    @Test
    public void goodFormReachesTheServiceAndReturnsToDashboard() throws Exception {
        open("openapp", "Feedback");
        for (String step : GOOD_FORM) {
            host.step(step);
        }
        host.step("Send");
        assertEquals("Feedback send...", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof Dashboard);
        // The five values arrive in the stored record under the service's own key names, with
        // txtdesc stored as description.
        assertEquals("[{\"name\":\"Asha\",\"mobile\":\"9876543210\",\"email\":\"asha.k@example.org\",\"title\":\"Thanks\",\"description\":\"A good school\"}]",
                new String(Files.readAllBytes(store().toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aReplyThatIsNotTheArrayClosesTheSendingDialog() throws Exception {
        open("openapp", "Feedback");
        // a service that answers with a page of its own instead of the array
        Files.write(new File(content, "ws_feedback.php").toPath(), "Thank you".getBytes(StandardCharsets.UTF_8));
        // Appends files/ to the shared base URL so that the feedback request is answered by the
        // page written above.
        CommonUtility.getServerURL += "files/";
        for (String step : GOOD_FORM) {
            host.step(step);
        }
        host.step("Send");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The form stays open after the failed reply.
        assertTrue(host.top() instanceof Feedback);
    }
}
