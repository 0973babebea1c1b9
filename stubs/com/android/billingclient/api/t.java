// Stand-in for the store's billing library (billing is a store service, not served here): the
// parameters of a product query.
package com.android.billingclient.api;

import java.util.List;

public class t {
    final List<b> products;

    private t(List<b> products) {
        this.products = products;
    }

    public static a a() {
        return new a();
    }

    public static class a {
        private List<b> products;

        @SuppressWarnings("unchecked")
        public a b(List<?> products) {
            this.products = (List<b>) products;
            return this;
        }

        public t a() {
            return new t(products);
        }
    }

    /** A product asked for. */
    public static class b {
        final String productId;
        final String productType;

        private b(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static a a() {
            return new a();
        }

        public static class a {
            private String productId;
            private String productType;

            public a b(String productId) {
                this.productId = productId;
                return this;
            }

            public a c(String productType) {
                this.productType = productType;
                return this;
            }

            public b a() {
                return new b(productId, productType);
            }
        }
    }
}
