// Stand-in for the store's billing library (billing is a store service, not served here): a
// product, with its offers.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class o {
    final String productId;
    private final List<e> offers;

    o(String productId) {
        this.productId = productId;
        this.offers = Collections.singletonList(new e("offer-" + productId));
    }

    public List<e> d() {
        return offers;
    }

    /** An offer of the product. */
    public static class e {
        private final String offerToken;

        e(String offerToken) {
            this.offerToken = offerToken;
        }

        public String a() {
            return offerToken;
        }
    }
}
