/*
 * Declares turn-based calls: an inbox Intent, creating a match from a TurnBasedMatchConfig, taking
 * a turn and finishing a match with new match data, loading matches by turn status, declining an
 * invitation and registering an update listener. Calls that change or load matches return
 * PendingResults typed by the result interfaces below.
 */
package com.renlavel.android.gms.games.multiplayer.turnbased;

import android.content.Intent;

import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.Releasable;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.Result;

/**
 * Turn-based matches of the signed-in player. Turn statuses (see TurnBasedMatch) select what the
 * loads return: 0 invitations, 1 my turn, 2 their turn, 3 completed.
 */
public interface TurnBasedMultiplayer {

    Intent getInboxIntent(RenlavelClient renlavelClient);

    PendingResult<InitiateMatchResult> createMatch(RenlavelClient renlavelClient, TurnBasedMatchConfig config);

    /**
     * Stores the match data and hands the turn to the given participant.
     */
    PendingResult<UpdateMatchResult> takeTurn(RenlavelClient renlavelClient, String matchId, byte[] matchData, String pendingParticipantId);

    /**
     * Takes no next participant, unlike takeTurn.
     */
    PendingResult<UpdateMatchResult> finishMatch(RenlavelClient renlavelClient, String matchId, byte[] matchData);

    PendingResult<LoadMatchesResult> loadInboxData(RenlavelClient renlavelClient, int[] turnStatuses);

    PendingResult<LoadMatchesResult> loadMatchesByStatus(RenlavelClient renlavelClient, int[] turnStatuses);

    /**
     * Returns no result to wait on.
     */
    void declineInvitation(RenlavelClient renlavelClient, String invitationId);

    /**
     * The listener gets both the received-match and removed-match callbacks that
     * OnTurnBasedMatchUpdateReceivedListener declares.
     */
    void registerMatchUpdateListener(RenlavelClient renlavelClient, OnTurnBasedMatchUpdateReceivedListener listener);

    /**
     * The single-match results are not Releasable; only LoadMatchesResult, which carries buffers,
     * is.
     */
    interface InitiateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    interface UpdateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    interface LoadMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    interface LeaveMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    interface CancelMatchResult extends Result {
        String getMatchId();
    }

    interface LoadMatchesResult extends Releasable, Result {
        LoadMatchesResponse getMatches();
    }
}
