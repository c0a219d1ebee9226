/*
 * Exposes an in-memory list of Leaderboard objects through the AbstractDataBuffer API, with get
 * and getCount reading the list handed to the constructor.
 */
package com.renlavel.android.gms.games.leaderboard;

import com.renlavel.android.gms.common.data.AbstractDataBuffer;

import java.util.ArrayList;
import java.util.Iterator;

public final class LeaderboardBuffer extends AbstractDataBuffer<Leaderboard> {

    public LeaderboardBuffer(ArrayList<Leaderboard> dataHolder) {
        super(dataHolder);
    }

    @Override
    public Leaderboard get(int position) {
        return dataHolder.get(position);
    }

    @Override
    public Iterator<Leaderboard> iterator() {
        return super.iterator();
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return dataHolder != null ? dataHolder.size() : 0;
    }
}
