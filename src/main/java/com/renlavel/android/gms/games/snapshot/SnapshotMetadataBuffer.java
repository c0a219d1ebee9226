/*
 * Exposes a list of snapshot metadata through AbstractDataBuffer. The list goes to the superclass
 * constructor, and get and getCount then treat the inherited dataHolder as that list.
 */
package com.renlavel.android.gms.games.snapshot;

import com.renlavel.android.gms.common.data.AbstractDataBuffer;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Data structure providing access to a list of snapshot metadata.
 */
public final class SnapshotMetadataBuffer extends AbstractDataBuffer<SnapshotMetadata> {
    public SnapshotMetadataBuffer(ArrayList<SnapshotMetadata> arrayList) {
        super(arrayList);
    }

    @Override
    public SnapshotMetadata get(int position) {
        // An index outside 0 to size minus 1 fails with the list's own exception.
        return dataHolder.get(position);
    }

    @Override
    public Iterator<SnapshotMetadata> iterator() {
        return super.iterator();
    }

    @Override
    public int getCount() {
        // A null holder counts as zero entries, so callers can loop over getCount without a null
        // check.
        if (dataHolder != null)
            return dataHolder.size();
        return 0;
    }
}
