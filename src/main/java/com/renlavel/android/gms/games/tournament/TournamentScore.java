/*
 * Gives read access to one tournament score as a Parcelable, Freezable value: its rank and score
 * both raw and as display text, its timestamp, its tag and tournament id, and the score holder's
 * name, images and Player.
 */
package com.renlavel.android.gms.games.tournament;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.os.Parcelable;

import com.renlavel.android.gms.common.data.Freezable;
import com.renlavel.android.gms.games.Player;

/**
 * Data interface for one score in a tournament.
 */
public interface TournamentScore extends Parcelable, Freezable<TournamentScore> {

    /**
     * Display rank, display score and holder name each come in two forms: copied into a caller's
     * CharArrayBuffer, or returned as a String.
     */
    void getDisplayRank(CharArrayBuffer pDst);

    long getRawScore();

    void getDisplayScore(CharArrayBuffer pDst);

    long getRank();

    String getDisplayRank();

    String getDisplayScore();

    long getTimestampMillis();

    void getScoreHolderDisplayName(CharArrayBuffer pDst);

    String getScoreHolderDisplayName();

    Uri getScoreHolderIconImageUri();

    String getScoreHolderIconImageUrl();

    Uri getScoreHolderHiResImageUri();

    String getScoreHolderHiResImageUrl();

    Player getScoreHolder();

    String getScoreTag();

    String getTournamentdId();
}
