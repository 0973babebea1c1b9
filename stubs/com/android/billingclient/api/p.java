// Stand-in for the store's billing library (billing is a store service, not served here): the
// listener of a product query.
package com.android.billingclient.api;

import java.util.List;

public interface p {
    void a(h_2 billingResult, List<o> productDetails);
}
