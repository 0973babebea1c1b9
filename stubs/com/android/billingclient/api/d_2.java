// Stand-in for the store's billing library (billing is a store service, not served here): the
// billing client. It answers unpaid: a flow ends with user-cancelled and no purchase, unless a
// test's own call to purchaseNextFlow() makes the next flow answer with an unacknowledged purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every listener here runs on the caller's thread before the call returns, unlike the store's
 * library, which answers asynchronously.
 */
public class d_2 {
    private static boolean purchaseNextFlow;
    private final s purchasesListener;
    private boolean ready;

    private d_2(s purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** For tests only: the next billing flow answers with a purchase. */
    public static void purchaseNextFlow() {
        purchaseNextFlow = true;
    }

    public static a f(Context context) {
        return new a();
    }

    public boolean d() {
        return ready;
    }

    public void l(f_2 listener) {
        ready = true;
        listener.a(new h_2(0, ""));
    }

    public void g(t params, p listener) {
        List<o> details = new ArrayList<>();
        for (t.b product : params.products) {
            details.add(new o(product.productId));
        }
        listener.a(new h_2(0, ""), details);
    }

    public h_2 e(Activity activity, g_2 params) {
        if (purchaseNextFlow) {
            purchaseNextFlow = false;
            String token = "token-" + params.productDetailsParams.get(0).offerToken;
            purchasesListener.a(new h_2(0, ""), Collections.singletonList(new Purchase(params.accountId, token, 1, false)));
        } else {
            purchasesListener.a(new h_2(1, "User canceled"), null);
        }
        return new h_2(0, "");
    }

    public void a(b params, c listener) {
        listener.a(new h_2(params.purchaseToken == null ? 5 : 0, ""));
    }

    public static class a {
        private s purchasesListener;

        public a c(s listener) {
            this.purchasesListener = listener;
            return this;
        }

        public a b() {
            return this;
        }

        public d_2 a() {
            return new d_2(purchasesListener);
        }
    }
}
