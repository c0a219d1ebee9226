/*
 * DataBuffer of Game items held in an ArrayList; get indexes that list directly, and getCount
 * reports its size, or zero when the buffer was built with a null list.
 */
package com.renlavel.android.gms.games;

import com.renlavel.android.gms.common.data.AbstractDataBuffer;

import java.util.ArrayList;
import java.util.Iterator;

public final class GameBuffer extends AbstractDataBuffer<Game> {

    public GameBuffer(ArrayList<Game> arrayList) {
        super(arrayList);
    }

    public Game get(int position) {
        return dataHolder.get(position);
    }

    public Iterator<Game> iterator() {
        return super.iterator();
    }

    @Override
    public int getCount() {
        if (dataHolder != null) {
            return dataHolder.size();
        } else {
            return 0;
        }
    }

}
