package com.renlavel.android.gms.games.challenges;

import android.content.Intent;

import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.Releasable;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.Result;

/**
 * Score challenges: a player challenges another to beat a score on a leaderboard. In a loaded
 * challenge, type 0 means the signed-in player sent it and 1 that they received it; state 0 is
 * open, 1 completed (winner 1 is the challenger, 2 the acceptor) and 2 declined.
 */
public interface Challenges {

    Intent getAllChallengesIntent(RenlavelClient renlavelClient, int[] challengeTypes, String[] leaderboardIds);

    /**
     * Empty or null filters load every challenge of the signed-in player in this game.
     */
    PendingResult<LoadChallengesResult> loadChallenges(RenlavelClient renlavelClient, int[] challengeTypes, String[] leaderboardIds);

    PendingResult<LoadChallengesResult> sendChallenge(RenlavelClient renlavelClient, String playerId, String leaderboardId, long score);

    /**
     * The acceptor's score completes the challenge.
     */
    PendingResult<LoadChallengesResult> submitChallengeScore(RenlavelClient renlavelClient, String challengeId, long score);

    PendingResult<LoadChallengesResult> declineChallenge(RenlavelClient renlavelClient, String challengeId);

    interface LoadChallengesResult extends Releasable, Result {
        ChallengeBuffer getChallenges();
    }
}
