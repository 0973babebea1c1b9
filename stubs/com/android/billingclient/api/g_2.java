// Stand-in for the store's billing library (billing is a store service, not served here): the
// parameters of a billing flow.
package com.android.billingclient.api;

import java.util.List;

public class g_2 {
    final List<b> productDetailsParams;
    final String accountId;

    private g_2(List<b> productDetailsParams, String accountId) {
        this.productDetailsParams = productDetailsParams;
        this.accountId = accountId;
    }

    public static a a() {
        return new a();
    }

    public static class a {
        private List<b> productDetailsParams;
        private String accountId;

        @SuppressWarnings("unchecked")
        public a d(List<?> productDetailsParams) {
            this.productDetailsParams = (List<b>) productDetailsParams;
            return this;
        }

        public a b(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public g_2 a() {
            return new g_2(productDetailsParams, accountId);
        }
    }

    /** The product and offer that a flow buys. */
    public static class b {
        final o productDetails;
        final String offerToken;

        private b(o productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static a a() {
            return new a();
        }

        public static class a {
            private o productDetails;
            private String offerToken;

            public a c(o productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public a b(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            public b a() {
                return new b(productDetails, offerToken);
            }
        }
    }
}
