/*
 * Wraps a list of PlayerStats in the AbstractDataBuffer interface, reading each item by position
 * from the inherited dataHolder list.
 */
package com.renlavel.android.gms.games.stats;

import com.renlavel.android.gms.common.data.AbstractDataBuffer;

import java.util.ArrayList;
import java.util.Iterator;

public final class PlayerStatsBuffer extends AbstractDataBuffer<PlayerStats> {


    public PlayerStatsBuffer(ArrayList<PlayerStats> data) {
        super(data);
    }

    @Override
    public PlayerStats get(int i) {
        return dataHolder.get(i);
    }

    @Override
    public int getCount() {
        // A null backing list counts as empty, so getCount returns 0 rather than failing.
        if (dataHolder != null) return dataHolder.size();
        return 0;
    }

    @Override
    public Iterator<PlayerStats> iterator() {
        return super.iterator();
    }
}
