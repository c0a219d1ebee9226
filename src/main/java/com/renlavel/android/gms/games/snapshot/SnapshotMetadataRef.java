/*
 * Implements SnapshotMetadata for one row of a DataHolder. The constructor takes the holder and a
 * row index but stores neither. Every accessor returns a fixed value: null for objects, 0 for
 * numbers and false for flags.
 */
package com.renlavel.android.gms.games.snapshot;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcel;

import com.renlavel.android.gms.common.data.DataHolder;
import com.renlavel.android.gms.games.Game;
import com.renlavel.android.gms.games.Player;

public final class SnapshotMetadataRef implements SnapshotMetadata {

    SnapshotMetadataRef(DataHolder holder, int dataRow) {
    }

    @Override
    public float getCoverImageAspectRatio() {
        return 0;
    }

    @Override
    public int describeContents() {
        // Zero, because writeToParcel writes nothing, file descriptors included.
        return 0;
    }

    @Override
    public SnapshotMetadata freeze() {
        return null;
    }

    @Override
    public Uri getCoverImageUri() {
        return null;
    }

    @Override
    public String getCoverImageUrl() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    /**
     * Leaves destination unchanged.
     */
    @Override
    public void getDescription(CharArrayBuffer destination) {
    }

    @Override
    public String getDeviceName() {
        return null;
    }

    @Override
    public Game getGame() {
        return null;
    }

    @Override
    public long getLastModifiedTimestamp() {
        return 0;
    }

    @Override
    public Player getOwner() {
        return null;
    }

    @Override
    public long getPlayedTime() {
        return 0;
    }

    @Override
    public long getProgressValue() {
        return 0;
    }

    @Override
    public String getSnapshotId() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getUniqueName() {
        return null;
    }

    @Override
    public boolean hasChangePending() {
        // Always false, whatever was passed to the constructor.
        return false;
    }

    @Override
    public boolean isDataValid() {
        // Always false, so callers that check validity before reading will treat this row as
        // unusable.
        return false;
    }

    /**
     * Writes no bytes, so nothing from this object reaches the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
