/*
 * Declares what a saved game's metadata exposes: id and unique name, title and description, cover
 * image as Uri, URL and aspect ratio, owner and game, device name, timing and progress values, and
 * whether a change is pending.
 */
package com.renlavel.android.gms.games.snapshot;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcelable;

import com.renlavel.android.gms.common.data.Freezable;
import com.renlavel.android.gms.games.Game;
import com.renlavel.android.gms.games.Player;

/**
 * Data interface for the metadata of a saved game.
 */
public interface SnapshotMetadata extends Parcelable, Freezable<SnapshotMetadata> {

    float getCoverImageAspectRatio();

    Uri getCoverImageUri();

    String getCoverImageUrl();

    String getDescription();

    void getDescription(CharArrayBuffer destination);

    String getDeviceName();

    Game getGame();

    long getLastModifiedTimestamp();

    Player getOwner();

    long getPlayedTime();

    long getProgressValue();

    String getSnapshotId();

    String getTitle();

    String getUniqueName();

    boolean hasChangePending();
}
