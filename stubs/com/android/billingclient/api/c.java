// Stand-in for the store's billing library (billing is a store service, not served here): the
// listener of an acknowledgement.
package com.android.billingclient.api;

public interface c {
    void a(h_2 billingResult);
}
