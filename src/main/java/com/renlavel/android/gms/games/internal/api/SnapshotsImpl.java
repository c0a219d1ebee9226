/*
 * Each saved-game call sends a JSON request under "snapshots" through an anonymous
 * GamesApiRequest, whose parse stores the decoded answer in a field that the result's getter
 * returns. load and delete build their sections with GamesApiRequest.section. commitAndClose
 * merges the caller's metadata change into the snapshot's current metadata before sending it with
 * the contents. delete's result reports the id it was given rather than one from the answer.
 */
package com.renlavel.android.gms.games.internal.api;

import android.content.Intent;

import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.VPraserUtils;
import com.renlavel.android.gms.games.GameEntity;
import com.renlavel.android.gms.games.PlayerEntity;
import com.renlavel.android.gms.games.snapshot.Snapshot;
import com.renlavel.android.gms.games.snapshot.SnapshotContents;
import com.renlavel.android.gms.games.snapshot.SnapshotEntity;
import com.renlavel.android.gms.games.snapshot.SnapshotMetadata;
import com.renlavel.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.renlavel.android.gms.games.snapshot.SnapshotMetadataChange;
import com.renlavel.android.gms.games.snapshot.SnapshotMetadataEntity;
import com.renlavel.android.gms.games.snapshot.Snapshots;

import org.json.JSONObject;

/**
 * Saved-game calls. Requests go under the form key "snapshots", built by
 * VPraserUtils.createSnapshotsRequestQuery.
 */
public final class SnapshotsImpl implements Snapshots {

    @Override
    public Intent getSelectSnapshotIntent(RenlavelClient renlavelClient) {
        // An explicit-component intent for the saved-games list screen; the caller starts it.
        return new Intent(renlavelClient.getContext(),
                com.renlavel.android.gms.games.ui.activities.VClientSnapshotsListActivity.class);
    }

    @Override
    public PendingResult<LoadSnapshotsResult> load(RenlavelClient renlavelClient, boolean forceReload) {
        return new GamesApiRequest<LoadSnapshotsResult>(renlavelClient, "snapshots", GamesApiRequest.section("load")) {
            SnapshotMetadataBuffer snapshots;

            @Override
            void parse(String response) {
                // getSnapshots returns null until parse has run.
                snapshots = VPraserUtils.loadSnapshotBufferfromjson(response);
            }

            @Override
            public SnapshotMetadataBuffer getSnapshots() {
                return snapshots;
            }
        }.send();
    }

    /**
     * The snapshot stored under uniqueName; with createIfNotFound, a new empty one when there is
     * none.
     */
    @Override
    public PendingResult<OpenSnapshotResult> open(RenlavelClient renlavelClient, String uniqueName, boolean createIfNotFound) {
        // The base query carries no snapshot or metadata; the name and the create flag are added
        // to it. If a put fails, the error is printed and the request goes out without that field.
        JSONObject request = VPraserUtils.createSnapshotsRequestQuery("open", null, null);
        try {
            request.put("uniquename", uniqueName);
            request.put("create", createIfNotFound);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new GamesApiRequest<OpenSnapshotResult>(renlavelClient, "snapshots", request) {
            Snapshot snapshot;

            @Override
            void parse(String response) {
                snapshot = VPraserUtils.loadSnapshotfromjson(response);
            }

            @Override
            public Snapshot getSnapshot() {
                return snapshot;
            }
        }.send();
    }

    @Override
    public PendingResult<CommitSnapshotResult> commitAndClose(RenlavelClient renlavelClient, Snapshot snapshot, SnapshotMetadataChange change) {
        // Description, played time and progress take the change's value when it is non-null and
        // otherwise keep the old one, while the modified time becomes now. For example, a change
        // holding only progress 50 keeps the title, description and played time and sets progress
        // to 50.
        SnapshotMetadata old = snapshot.getMetadata();
        SnapshotContents contents = snapshot.getSnapshotContents();
        // The casts need the old metadata's game and owner to be a GameEntity and a PlayerEntity.
        SnapshotMetadata changed = new SnapshotMetadataEntity((GameEntity) old.getGame(), (PlayerEntity) old.getOwner(),
                old.getSnapshotId(), old.getCoverImageUrl(), old.getCoverImageAspectRatio(), old.getUniqueName(), old.getTitle(),
                change.getDescription() != null ? change.getDescription() : old.getDescription(), System.currentTimeMillis(),
                change.getPlayedTimeMillis() != null ? change.getPlayedTimeMillis() : old.getPlayedTime(), false,
                change.getProgressValue() != null ? change.getProgressValue() : old.getProgressValue());
        // The merged metadata and the unchanged contents go out together as one snapshot.
        return new GamesApiRequest<CommitSnapshotResult>(renlavelClient, "snapshots",
                VPraserUtils.createSnapshotsRequestQuery("commit", new SnapshotEntity(changed, contents), null)) {
            SnapshotMetadata metadata;

            @Override
            void parse(String response) {
                Snapshot stored = VPraserUtils.loadSnapshotfromjson(response);
                // The result exposes the metadata from the answer, not the merged copy; an answer
                // without a snapshot gives null.
                metadata = stored != null ? stored.getMetadata() : null;
            }

            @Override
            public SnapshotMetadata getSnapshotMetadata() {
                return metadata;
            }
        }.send();
    }

    @Override
    public PendingResult<DeleteSnapshotResult> delete(RenlavelClient renlavelClient, final SnapshotMetadata metadata) {
        return new GamesApiRequest<DeleteSnapshotResult>(renlavelClient, "snapshots",
                GamesApiRequest.section("delete", "snapshotid", metadata.getSnapshotId())) {
            // The answer carries nothing that needs to be kept.
            @Override
            void parse(String response) {
            }

            @Override
            public String getSnapshotId() {
                // Taken from the caller's metadata, so it is available whatever the answer holds.
                return metadata.getSnapshotId();
            }
        }.send();
    }
}
