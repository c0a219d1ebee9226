/*
 * Wraps a list of Feed objects as a data buffer. Each item is read by position straight from the
 * list that the base class holds.
 */
package com.renlavel.android.gms.social.feed;

import com.renlavel.android.gms.common.data.AbstractDataBuffer;

import java.util.ArrayList;
import java.util.Iterator;

public final class FeedBuffer extends AbstractDataBuffer<Feed> {

    public FeedBuffer(ArrayList<Feed> dataHolder) {
        super(dataHolder);
    }

    @Override
    public Feed get(int position) {
        return dataHolder.get(position);
    }

    @Override
    public Iterator<Feed> iterator() {
        return super.iterator();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getCount returns 0 instead of throwing.
        if (dataHolder != null) {
            return dataHolder.size();
        } else {
            return 0;
        }
    }
}
