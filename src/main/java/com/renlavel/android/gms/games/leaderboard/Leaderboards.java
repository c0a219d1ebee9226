/*
 * Declares the leaderboard calls: Intents for the all-leaderboards and single-leaderboard screens,
 * asynchronous loads of metadata, top scores and the current player's score, and score submission
 * with or without a result. Loads take a span and a collection from the constants below and return
 * PendingResults; results that hold buffers are Releasable.
 */
package com.renlavel.android.gms.games.leaderboard;

import android.content.Intent;

import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.Releasable;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.Result;

/**
 * The game's leaderboards and the scores on them.
 */
public interface Leaderboards {
    /**
     * Values for the span argument of loadTopScores and loadCurrentPlayerLeaderboardScore.
     */
    public static final int TIME_SPAN_DAILY = 0;
    public static final int TIME_SPAN_WEEKLY = 1;
    public static final int TIME_SPAN_ALL_TIME = 2;

    /**
     * Values for the leaderboardCollection argument of the same two loads.
     */
    public static final int COLLECTION_PUBLIC = 0;
    public static final int COLLECTION_SOCIAL = 1;

    Intent getAllLeaderboardsIntent(RenlavelClient renlavelClient);

    Intent getLeaderboardIntent(RenlavelClient renlavelClient, String leaderboardId);

    PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(RenlavelClient renlavelClient, boolean forceReload);

    PendingResult<LoadScoresResult> loadTopScores(RenlavelClient renlavelClient, String leaderboardId, int span, int leaderboardCollection, int maxResults);

    PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(RenlavelClient renlavelClient, String leaderboardId, int span, int leaderboardCollection);

    /**
     * Submits without reporting the outcome; use submitScoreImmediate to get it.
     */
    void submitScore(RenlavelClient renlavelClient, String leaderboardId, long score);

    /**
     * Unlike submitScore, takes a scoreTag and returns the submission data through a
     * PendingResult.
     */
    PendingResult<SubmitScoreResult> submitScoreImmediate(RenlavelClient renlavelClient, String leaderboardId, long score, String scoreTag);

    interface LeaderboardMetadataResult extends Releasable, Result {
        LeaderboardBuffer getLeaderboards();
    }

    interface LoadScoresResult extends Releasable, Result {
        Leaderboard getLeaderboard();

        LeaderboardScoreBuffer getScores();
    }

    /**
     * Not Releasable, as it carries a single score rather than a buffer.
     */
    interface LoadPlayerScoreResult extends Result {
        LeaderboardScore getScore();
    }

    interface SubmitScoreResult extends Releasable, Result {
        ScoreSubmissionData getScoreData();
    }
}
