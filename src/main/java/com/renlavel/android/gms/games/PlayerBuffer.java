/*
 * A data buffer of Player objects built from an ArrayList handed to the superclass; lookups and
 * the count both read the superclass's dataHolder.
 */
package com.renlavel.android.gms.games;

import com.renlavel.android.gms.common.data.AbstractDataBuffer;

import java.util.ArrayList;
import java.util.Iterator;

public class PlayerBuffer extends AbstractDataBuffer<Player> {

    public PlayerBuffer(ArrayList<Player> list) {
        super(list);
    }

    @Override
    public Player get(int position) {
        return this.dataHolder.get(position);
    }

    @Override
    public Iterator<Player> iterator() {
        return super.iterator();
    }

    @Override
    public int getCount() {
        // A null dataHolder counts as empty, so the count is 0 instead of a NullPointerException.
        if (this.dataHolder != null) {
            return this.dataHolder.size();
        }
        return 0;
    }
}
