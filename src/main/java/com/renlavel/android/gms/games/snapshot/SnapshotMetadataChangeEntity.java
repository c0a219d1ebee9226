/*
 * Holds a set of snapshot metadata values: description, played time, cover bitmap, cover Uri and
 * progress. All of them are set in the constructor, and the getters read them back.
 */
package com.renlavel.android.gms.games.snapshot;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * @hide
 */
public final class SnapshotMetadataChangeEntity implements SnapshotMetadataChange {
    private final String desc;
    private final long playedTs;
    private Bitmap coverImgBitmap;
    private Uri coverImguri = null;
    private long progressVal;

    /**
     * Package-private default: the description, bitmap and Uri are null, and the played time and
     * progress are 0.
     */
    SnapshotMetadataChangeEntity() {
        this(null, 0L, null, null, 0L);
    }

    public SnapshotMetadataChangeEntity(String description, long playedTs, Bitmap coverImgBitmap, Uri coverImguri, long progressVal) {
        this.desc = description;
        this.playedTs = playedTs;
        this.progressVal = progressVal;
        this.coverImguri = coverImguri;
        this.coverImgBitmap = coverImgBitmap;
    }

    @Override
    public String getDescription() {
        return desc;
    }

    @Override
    public Long getPlayedTimeMillis() {
        // The long field is autoboxed, so this never returns null; it returns 0 when the default
        // constructor was used.
        return playedTs;
    }

    @Override
    public Bitmap getCoverImage() {
        return coverImgBitmap;
    }

    @Override
    public Long getProgressValue() {
        // Boxed from the long field, so it is 0 rather than null when no progress was given.
        return progressVal;
    }
}
