package com.lorvero.ipchanger;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.through.Through;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsWithItsChannelsAndHandsTheNetworkTypeOn() {
        // Each of the three channels answers unknown methods with notImplemented, which shows that
        // all three are registered at start.
        assertEquals("notImplemented", call("plugin", "unknown", args()));
        assertEquals("notImplemented", call("size_plugin", "unknown", args()));
        assertEquals("notImplemented", call("cnp_plugin", "unknown", args()));
        assertEquals(false, call("cnp_plugin", "status_cnp", args()));
        // After the app starts, the test expects Through.mobileOrWifi to be 1.
        assertEquals(1, Through.mobileOrWifi);
        assertEquals("google", call("size_plugin", "get_channel", args()));
    }

    @Test
    public void googleUpdateOpensTheStorePageOfThisPackage() {
        // google_update answers with an empty string and opens this package's page in the Play
        // Store app.
        assertEquals("", call("size_plugin", "google_update", args()));
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.lorvero.ipchanger", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }
}
