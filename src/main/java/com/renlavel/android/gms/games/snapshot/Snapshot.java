package com.renlavel.android.gms.games.snapshot;

import android.os.Parcelable;

import com.renlavel.android.gms.common.data.Freezable;

/**
 * Interface to access a snapshot.  A snapshot consists of metadata ({@link SnapshotMetadata}) and
 * contents ({@link SnapshotContents}).
 */
public interface Snapshot extends Parcelable, Freezable<Snapshot> {

    /**
     * Returns the metadata corresponding to this snapshot.
     */
    SnapshotMetadata getMetadata();

    /**
     * Returns the contents of this snapshot.
     */
    SnapshotContents getSnapshotContents();
}
