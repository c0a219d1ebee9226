package com.renlavel.android.gms.games.challenges;

import com.renlavel.android.gms.common.data.AbstractDataBuffer;

import java.util.ArrayList;

/**
 * Read-only buffer of Challenge objects backed by the list passed to the constructor.
 */
public final class ChallengeBuffer extends AbstractDataBuffer<Challenge> {

    public ChallengeBuffer(ArrayList<Challenge> list) {
        super(list);
    }

    @Override
    public Challenge get(int position) {
        return dataHolder.get(position);
    }

    @Override
    public int getCount() {
        return dataHolder != null ? dataHolder.size() : 0;
    }
}
