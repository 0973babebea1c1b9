// Stand-in for the store's billing library (billing is a store service, not served here): the
// listener of the connection to the store.
package com.android.billingclient.api;

public interface f_2 {
    void a(h_2 billingResult);

    void b();
}
