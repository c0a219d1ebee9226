/*
 * Declares the saved-game calls made through a RenlavelClient: an Intent for picking a snapshot,
 * plus loading the metadata list, opening one snapshot by unique name, committing it with a
 * metadata change and deleting it. Each call other than the Intent one returns a PendingResult of
 * its own nested result type.
 */
package com.renlavel.android.gms.games.snapshot;

import android.content.Intent;

import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.Releasable;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.Result;

/**
 * Saved games of the signed-in player, kept on the server by unique name.
 */
public interface Snapshots {

    Intent getSelectSnapshotIntent(RenlavelClient renlavelClient);

    PendingResult<LoadSnapshotsResult> load(RenlavelClient renlavelClient, boolean forceReload);

    PendingResult<OpenSnapshotResult> open(RenlavelClient renlavelClient, String uniqueName, boolean createIfNotFound);

    /**
     * Stores the snapshot's contents with its metadata changed as given.
     */
    PendingResult<CommitSnapshotResult> commitAndClose(RenlavelClient renlavelClient, Snapshot snapshot, SnapshotMetadataChange metadataChange);

    PendingResult<DeleteSnapshotResult> delete(RenlavelClient renlavelClient, SnapshotMetadata metadata);

    /**
     * Of the four result types, only this load result also extends Releasable.
     */
    interface LoadSnapshotsResult extends Releasable, Result {
        SnapshotMetadataBuffer getSnapshots();
    }

    /**
     * Besides the opened snapshot, an open result carries a conflict id, the conflicting snapshot
     * and contents for a resolution.
     */
    interface OpenSnapshotResult extends Result {
        Snapshot getSnapshot();

        String getConflictId();

        Snapshot getConflictingSnapshot();

        SnapshotContents getResolutionSnapshotContents();
    }

    interface CommitSnapshotResult extends Result {
        SnapshotMetadata getSnapshotMetadata();
    }

    interface DeleteSnapshotResult extends Result {
        String getSnapshotId();
    }
}
