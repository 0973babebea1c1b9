// Stand-in for the store's billing library (billing is a store service, not served here): the
// result of a billing call: a response code (0 OK, 1 user cancelled) and a message.
package com.android.billingclient.api;

public class h_2 {
    private final int responseCode;
    private final String debugMessage;

    h_2(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public String a() {
        return debugMessage;
    }

    public int b() {
        return responseCode;
    }
}
