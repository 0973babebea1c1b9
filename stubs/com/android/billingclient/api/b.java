// Stand-in for the store's billing library (billing is a store service, not served here): the
// parameters that acknowledge a purchase.
package com.android.billingclient.api;

public class b {
    final String purchaseToken;

    private b(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static a b() {
        return new a();
    }

    public static class a {
        private String purchaseToken;

        public a b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public b a() {
            return new b(purchaseToken);
        }
    }
}
