// Stand-in for the proxy SDK (not served here): tells whether a stop is still under way. Stops
// finish at once in this stand-in.
package com.through.turtle.a;

public class j {
    public static boolean a() {
        return false;
    }
}
