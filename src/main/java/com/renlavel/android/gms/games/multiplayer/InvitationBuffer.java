/*
 * Exposes a list of Invitation objects through the data-buffer base class: position reads and the
 * count go to the inherited dataHolder, and iteration is left to the superclass.
 */
package com.renlavel.android.gms.games.multiplayer;

import com.renlavel.android.gms.common.data.AbstractDataBuffer;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Data structure providing access to a list of {@link Invitation} objects.
 */
public final class InvitationBuffer extends AbstractDataBuffer<Invitation> {
    public InvitationBuffer(ArrayList<Invitation> mArrayList) {
        super(mArrayList);
    }

    @Override
    public Invitation get(int position) {
        return dataHolder.get(position);
    }

    @Override
    public Iterator<Invitation> iterator() {
        return super.iterator();
    }

    @Override
    public int getCount() {
        // A missing holder counts as an empty buffer, so the count is 0.
        if (dataHolder != null) {
            return dataHolder.size();
        }
        return 0;
    }
}
