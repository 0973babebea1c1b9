// Stand-in for the crash reporter (not served here): logs the message it is given.
package com.google.firebase.crashlytics;

import android.util.Log;

public class g_2 {
    private static final g_2 INSTANCE = new g_2();

    public static g_2 a() {
        return INSTANCE;
    }

    public void c(String message) {
        Log.i("Crashlytics", message);
    }
}
