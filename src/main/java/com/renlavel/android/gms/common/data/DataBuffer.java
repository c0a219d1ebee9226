/*
 * Contract for an iterable, releasable collection of items addressed by position, with an item
 * count and a Bundle of extra data.
 */
package com.renlavel.android.gms.common.data;

import android.os.Bundle;

import com.renlavel.android.gms.common.api.Releasable;

import java.util.Iterator;

public interface DataBuffer<T> extends Releasable, Iterable<T> {

    @Deprecated
    void close();


    T get(int position);

    Bundle getBundle();

    int getCount();

    @Deprecated
    boolean isClosed();


    Iterator<T> iterator();

    void release();

    Iterator<T> singleRefIterator();
}
