/*
 * Base for list-backed data buffers. Subclasses supply get, and the inherited iterator walks the
 * same ArrayList that subclasses index, so get and iteration read one shared list.
 */
package com.renlavel.android.gms.common.data;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbstractDataBuffer<T> implements DataBuffer<T> {
    protected ArrayList<T> dataHolder;

    protected AbstractDataBuffer(ArrayList<T> arrayList) {
        dataHolder = arrayList;
    }

    @Deprecated
    public final void close() {
        // close only forwards to release, so both calls end in the same code.
        release();
    }

    public abstract T get(int position);

    public Bundle getBundle() {
        return null;
    }

    public int getCount() {
        // Reports zero unless a subclass overrides it, as GameBuffer does with the list size.
        return 0;
    }

    @Deprecated
    public boolean isClosed() {
        return false;
    }

    public Iterator<T> iterator() {
        return dataHolder.iterator();
    }

    public void release() {

    }

    public Iterator<T> singleRefIterator() {
        return null;
    }
}
