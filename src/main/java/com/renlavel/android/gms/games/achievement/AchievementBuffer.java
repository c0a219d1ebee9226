package com.renlavel.android.gms.games.achievement;

import com.renlavel.android.gms.common.data.AbstractDataBuffer;

import java.util.ArrayList;

/**
 * Read-only buffer of Achievement objects backed by the list passed to the constructor.
 */
public final class AchievementBuffer extends AbstractDataBuffer<Achievement> {

    public AchievementBuffer(ArrayList<Achievement> list) {
        super(list);
    }

    @Override
    public Achievement get(int position) {
        return dataHolder.get(position);
    }

    @Override
    public int getCount() {
        return dataHolder != null ? dataHolder.size() : 0;
    }
}
