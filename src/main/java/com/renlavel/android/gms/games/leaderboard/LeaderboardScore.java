/*
 * Declares what one leaderboard entry exposes: rank and score both as raw numbers and as display
 * text, the time it was set, the holder's name, images and Player, a score tag and the leaderboard
 * id.
 */
package com.renlavel.android.gms.games.leaderboard;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcelable;

import com.renlavel.android.gms.common.data.Freezable;
import com.renlavel.android.gms.games.Player;

/**
 * Data interface for one score on a leaderboard.
 */
public interface LeaderboardScore extends Parcelable, Freezable<LeaderboardScore> {

    long getRank();

    String getDisplayRank();

    /**
     * Buffer form of getDisplayRank, filling the caller's CharArrayBuffer.
     */
    void getDisplayRank(CharArrayBuffer dataOut);

    long getRawScore();

    String getDisplayScore();

    void getDisplayScore(CharArrayBuffer dataOut);

    long getTimestampMillis();

    String getScoreHolderDisplayName();

    void getScoreHolderDisplayName(CharArrayBuffer dataOut);

    Uri getScoreHolderIconImageUri();

    String getScoreHolderIconImageUrl();

    Uri getScoreHolderHiResImageUri();

    String getScoreHolderHiResImageUrl();

    Player getScoreHolder();

    String getScoreTag();

    String getLeaderboardId();
}
