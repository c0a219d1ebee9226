/*
 * Exposes an in-memory list of LeaderboardScore objects through the AbstractDataBuffer API; get
 * returns the element at that index and throws for an index outside the list.
 */
package com.renlavel.android.gms.games.leaderboard;

import com.renlavel.android.gms.common.data.AbstractDataBuffer;

import java.util.ArrayList;
import java.util.Iterator;

public final class LeaderboardScoreBuffer extends AbstractDataBuffer<LeaderboardScore> {

    public LeaderboardScoreBuffer(ArrayList<LeaderboardScore> dataHolder)
    {
        super(dataHolder);
    }

    @Override
    public LeaderboardScore get(int position)
    {
        return dataHolder.get(position);
    }

    @Override
    public Iterator<LeaderboardScore> iterator()
    {
        return super.iterator();
    }

    @Override
    public int getCount()
    {
        // A null list reports a count of zero.
        return dataHolder != null ? dataHolder.size() : 0;
    }


}
