package com.renlavel.android.gms.games.tournament;

import android.content.Intent;

import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.Releasable;
import com.renlavel.android.gms.common.api.Result;
import com.renlavel.android.gms.games.leaderboard.ScoreSubmissionData;

public interface Tournaments {

    /**
     * The three overloads differ only in how tournaments are selected: none, a tournament id, or
     * an int status.
     */
    PendingResult<TournamentMetadataResult> loadTournamentMetadata(RenlavelClient renlavelClient, boolean forceReload);

    PendingResult<TournamentMetadataResult> loadTournamentMetadata(RenlavelClient renlavelClient, String tournamentId, boolean forceReload);

    PendingResult<TournamentMetadataResult> loadTournamentMetadata(RenlavelClient renlavelClient, int status, boolean forceReload);



    Intent getAllTournamentsIntent(RenlavelClient renlavelClient);

    Intent getTournamentIntent(RenlavelClient renlavelClient, String tournamentId);

    /**
     * This overload returns nothing, so the caller gets no outcome. Use submitScoreImmediate to
     * receive a SubmitScoreResult carrying ScoreSubmissionData.
     */
    void submitScore(RenlavelClient renlavelClient, String tournamentId, long score);

    void submitScore(RenlavelClient renlavelClient, String tournamentId, long score, String scoreTag);

    /**
     * This takes the same values as the overload above with tag and score swapped. Both orders
     * resolve because one is a String and the other a long.
     */
    void submitScore(RenlavelClient renlavelClient, String tournamentId, String scoreTag, long score);

    PendingResult<SubmitScoreResult> submitScoreImmediate(RenlavelClient renlavelClient, String tournamentId, long score);

    PendingResult<SubmitScoreResult> submitScoreImmediate(RenlavelClient renlavelClient, String tournamentId, long score, String scoreTag);



    PendingResult<RewardResult> claimReward(RenlavelClient renlavelClient, String tournamentId);

    PendingResult<TournamentResult> join(RenlavelClient renlavelClient, String tournamentId);

    PendingResult<TournamentResult> decline(RenlavelClient renlavelClient, String tournamentId);



    PendingResult<TournamentScoreResult> loadTournamentScore(RenlavelClient renlavelClient, String tournamentId, int span);

    PendingResult<TournamentScoreResult> loadTournamentCenteredScore(RenlavelClient renlavelClient, String tournamentId, int span);



    interface TournamentResult extends  Releasable, Result {
        String getTournamentId();

        int getJoinStatus();
    }


    interface SubmitScoreResult extends  Releasable, Result {
        ScoreSubmissionData getScoreData();
    }


    interface RewardResult extends Releasable, Result {
        Reward getReward();
    }

   interface TournamentMetadataResult extends  Releasable, Result {
       TournamentBuffer getTournaments();
   }

    /**
     * Unlike the other result types here, this one extends only Result and not Releasable, so
     * callers get no release call on it through this interface.
     */
    interface TournamentScoreResult extends Result {
        Tournament getTournament();

        TournamentScoreBuffer getTournamentScore();
    }

}
