// Stand-in for the store's billing library (billing is a store service, not served here): the
// listener of the purchases that a billing flow ends with.
package com.android.billingclient.api;

import java.util.List;

public interface s {
    void a(h_2 billingResult, List<Purchase> purchases);
}
