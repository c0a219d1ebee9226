package com.renlavel.android.gms.games.multiplayer.turnbased;

import com.renlavel.android.gms.common.data.AbstractDataBuffer;

import java.util.ArrayList;

/**
 * Read-only buffer of TurnBasedMatch objects backed by the list passed to the constructor.
 */
public final class TurnBasedMatchBuffer extends AbstractDataBuffer<TurnBasedMatch> {

    public TurnBasedMatchBuffer(ArrayList<TurnBasedMatch> list) {
        super(list);
    }

    @Override
    public TurnBasedMatch get(int position) {
        return dataHolder.get(position);
    }

    @Override
    public int getCount() {
        return dataHolder != null ? dataHolder.size() : 0;
    }
}
