/*
 * Declares one slice of a leaderboard, keyed by getTimeSpan and getCollection, with a player's raw
 * and display score and rank, score tag, three display texts and the score count.
 */
package com.renlavel.android.gms.games.leaderboard;

import android.os.Parcelable;

import com.renlavel.android.gms.common.data.Freezable;

/**
 * Data interface for one time span and collection of a leaderboard.
 */
public interface LeaderboardVariant extends Parcelable, Freezable<LeaderboardVariant> {

    int getTimeSpan();

    int getCollection();

    boolean hasPlayerInfo();

    long getRawPlayerScore();

    String getDisplayPlayerScore();

    String getSecondaryText();

    String getPrimaryText();

    String getTertiaryText();

    long getPlayerRank();

    String getDisplayPlayerRank();

    String getPlayerScoreTag();

    long getNumScores();
}
