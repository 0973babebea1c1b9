// Stand-in for the store's billing library (billing is a store service, not served here): a
// purchase that a billing flow answers with.
package com.android.billingclient.api;

public class Purchase {
    private final String orderId;
    private final String purchaseToken;
    private final int purchaseState;
    private final boolean acknowledged;

    Purchase(String orderId, String purchaseToken, int purchaseState, boolean acknowledged) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public String d() {
        return orderId;
    }

    public int f() {
        return purchaseState;
    }

    public String h() {
        return purchaseToken;
    }

    public boolean k() {
        return acknowledged;
    }
}
