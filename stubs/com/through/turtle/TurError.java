// Stand-in for the proxy SDK (not served here): why a line could not be opened.
package com.through.turtle;

public class TurError {
    public final String message;

    public TurError(String message) {
        this.message = message;
    }
}
