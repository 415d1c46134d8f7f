/*
 * Checks the launch path. Online, the privacy policy screen loads its page, and openapp moves on
 * to Dashboard and finishes the policy. Offline, a Network Error dialog shows and openapp is
 * disabled.
 */
package com.calvaro.shishuvihar;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherShowsThePolicyThenOpenappLeadsToTheHub() throws Exception {
        Activity policy = open();
        assertTrue(policy instanceof PrivacyPolicy);
        WebView page = (WebView) policy.findViewById(R.id.privacypolicy);
        assertEquals("http://school.example/privacy_policy.html", shadowOf(page).getLastLoadedUrl());

        host.step("openapp");
        assertTrue(host.top() instanceof Dashboard);
        // The policy finishes on leaving, so it is no longer on the back stack.
        assertTrue(policy.isFinishing());
    }

    @Test
    public void offlineLaunchShowsTheNetworkErrorDialog() throws Exception {
        // Goes offline before open, so the very first network check fails.
        goOffline();
        Activity policy = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Network Error", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // Along with the dialog, the button to go on is disabled.
        assertFalse(policy.findViewById(R.id.openapp).isEnabled());
    }
}
