/*
 * Items that can yield a frozen form and report data validity.
 */
package com.renlavel.android.gms.common.data;

public interface Freezable<T> {
    T freeze();

    boolean isDataValid();
}
