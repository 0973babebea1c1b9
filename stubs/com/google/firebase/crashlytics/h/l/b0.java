// Stand-in for the read-only list that the billing calls take (not served here).
package com.google.firebase.crashlytics.h.l;

import java.util.AbstractList;

public class b0<E> extends AbstractList<E> {
    private final E[] items;

    private b0(E[] items) {
        this.items = items.clone();
    }

    public static <E> b0<E> f(E[] items) {
        return new b0<>(items);
    }

    @Override
    public E get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
