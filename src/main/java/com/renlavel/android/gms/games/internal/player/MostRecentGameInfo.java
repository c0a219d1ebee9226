/*
 * Describes a player's most recent game: id, name, millisecond timestamp and three image URIs, as
 * a parcelable, freezable value.
 */
package com.renlavel.android.gms.games.internal.player;

import android.net.Uri;
import android.os.Parcelable;

import com.renlavel.android.gms.common.data.Freezable;

public interface MostRecentGameInfo
        extends Parcelable, Freezable<MostRecentGameInfo> {
    String getGameId();

    String getGameName();

    long getTimestampMillis();

    Uri getGameIconUri();

    Uri getGameHiResUri();

    Uri getGameFeaturedUri();
}
