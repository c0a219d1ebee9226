package com.renlavel.android.gms.games.snapshot;

import android.graphics.Bitmap;

/**
 * Changes to apply to a saved game's metadata when it is committed.
 */
public interface SnapshotMetadataChange {

    String getDescription();

    Long getPlayedTimeMillis();

    Bitmap getCoverImage();

    Long getProgressValue();
}
