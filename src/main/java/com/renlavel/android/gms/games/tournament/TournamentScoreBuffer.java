/*
 * Exposes a list of TournamentScore objects through AbstractDataBuffer, reading each item by
 * position from the inherited dataHolder list.
 */
package com.renlavel.android.gms.games.tournament;

import com.renlavel.android.gms.common.data.AbstractDataBuffer;

import java.util.ArrayList;
import java.util.Iterator;

public final class TournamentScoreBuffer extends AbstractDataBuffer<TournamentScore>{

    public TournamentScoreBuffer(ArrayList<TournamentScore> data) {
        super(data);
    }

    @Override
    public TournamentScore get(int i) {
        return dataHolder.get(i);
    }


    @Override
    public int getCount() {
        // A null backing list is reported as empty, giving a count of 0.
        if(dataHolder!=null) return dataHolder.size();
        return 0;
    }

    @Override
    public Iterator<TournamentScore> iterator() {
        return super.iterator();
    }
}
