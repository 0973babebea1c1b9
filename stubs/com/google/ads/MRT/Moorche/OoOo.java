// Stand-in for a promotion hook that the app calls at start (not served here): shows nothing.
package com.google.ads.MRT.Moorche;

import android.content.Context;

public class OoOo {
    public static void get(Context context) {
    }
}
