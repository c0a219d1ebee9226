/*
 * Tournament calls send a section under "tournament". Metadata loads, join, decline and score
 * loads share TournamentRequest, which parses the tournament list from every answer and the score
 * list whenever a tournament id is known. Score submits wrap one TournamentScoreEntity for the
 * signed-in player in the submit query, and claimReward parses the reward for the given
 * tournament. Every submitScore overload routes to submitScoreImmediate and drops its pending
 * result.
 */
package com.renlavel.android.gms.games.internal.api;

import android.content.Intent;

import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.Result;
import com.renlavel.android.gms.common.api.VPraserUtils;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.leaderboard.ScoreSubmissionData;
import com.renlavel.android.gms.games.tournament.Reward;
import com.renlavel.android.gms.games.tournament.Tournament;
import com.renlavel.android.gms.games.tournament.TournamentBuffer;
import com.renlavel.android.gms.games.tournament.TournamentScore;
import com.renlavel.android.gms.games.tournament.TournamentScoreBuffer;
import com.renlavel.android.gms.games.tournament.TournamentScoreEntity;
import com.renlavel.android.gms.games.tournament.Tournaments;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Tournament calls. Requests go under the form key "tournament".
 */
public class TournamentsImpl implements Tournaments {

    @Override
    public PendingResult<TournamentMetadataResult> loadTournamentMetadata(RenlavelClient renlavelClient, boolean forceReload) {
        // Loads every tournament through the state overload.
        return loadTournamentMetadata(renlavelClient, Tournament.STATE_ALL, forceReload);
    }

    @Override
    public PendingResult<TournamentMetadataResult> loadTournamentMetadata(RenlavelClient renlavelClient, String tournamentId, boolean forceReload) {
        // With an id, the answer's scores for that tournament are parsed too, and getTournament
        // looks the tournament up in the list.
        return new TournamentRequest<TournamentMetadataResult>(renlavelClient, tournamentId,
                GamesApiRequest.section("meta", "tournamentid", tournamentId)).send();
    }

    /**
     * state: Tournament.STATE_ACTIVE, STATE_INACTIVE or STATE_ALL.
     */
    @Override
    public PendingResult<TournamentMetadataResult> loadTournamentMetadata(RenlavelClient renlavelClient, int state, boolean forceReload) {
        // No id is given, so on this result getTournament returns null and getJoinStatus returns
        // STATUS_NOT_JOINED.
        return new TournamentRequest<TournamentMetadataResult>(renlavelClient, null, GamesApiRequest.section("meta", "state", state)).send();
    }

    /**
     * Started for a result: it returns Tournament.EXTRA_TOURNAMENT_ACTION, _ID and _REWARD.
     */
    @Override
    public Intent getAllTournamentsIntent(RenlavelClient renlavelClient) {
        return new Intent(renlavelClient.getContext(),
                com.renlavel.android.gms.games.ui.activities.VClientTournamentsActivity.class);
    }

    /**
     * The score board of one tournament; it returns the same extras as the tournaments screen.
     */
    @Override
    public Intent getTournamentIntent(RenlavelClient renlavelClient, String tournamentId) {
        return new Intent(renlavelClient.getContext(),
                com.renlavel.android.gms.games.ui.activities.VClientTournamentScoresActivity.class)
                .putExtra(Tournament.EXTRA_TOURNAMENT_ID, tournamentId);
    }

    @Override
    public void submitScore(RenlavelClient renlavelClient, String tournamentId, long score) {
        // An empty tag is sent when none is given; the pending result is dropped.
        submitScoreImmediate(renlavelClient, tournamentId, score, "");
    }

    @Override
    public void submitScore(RenlavelClient renlavelClient, String tournamentId, long score, String scoreTag) {
        submitScoreImmediate(renlavelClient, tournamentId, score, scoreTag);
    }

    @Override
    public void submitScore(RenlavelClient renlavelClient, String tournamentId, String scoreTag, long score) {
        // Same as the overload before it; only the order of the arguments differs.
        submitScoreImmediate(renlavelClient, tournamentId, score, scoreTag);
    }

    @Override
    public PendingResult<SubmitScoreResult> submitScoreImmediate(RenlavelClient renlavelClient, String tournamentId, long score) {
        return submitScoreImmediate(renlavelClient, tournamentId, score, "");
    }

    @Override
    public PendingResult<SubmitScoreResult> submitScoreImmediate(RenlavelClient renlavelClient, String tournamentId, long score, String scoreTag) {
        ArrayList<TournamentScore> submitted = new ArrayList<TournamentScore>();
        // The score and the submission time in milliseconds travel as decimal strings, for example
        // a score of 1500 becomes "1500".
        submitted.add(new TournamentScoreEntity(Games.Players.getCurrentPlayerId(renlavelClient), "", String.valueOf(score),
                String.valueOf(System.currentTimeMillis()), null, tournamentId, scoreTag));
        JSONObject request = VPraserUtils.createsubmitscoreTournamentRequestQuery(new TournamentScoreBuffer(submitted));
        try {
            // The action is added to the built query; if the put fails, the request goes out
            // without it.
            request.put("action", "submit");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new GamesApiRequest<SubmitScoreResult>(renlavelClient, "tournament", request) {
            ScoreSubmissionData scoreData;

            @Override
            void parse(String response) {
                scoreData = VPraserUtils.getSubmitscoreResultjson(response);
            }

            @Override
            public ScoreSubmissionData getScoreData() {
                return scoreData;
            }
        }.send();
    }

    @Override
    public PendingResult<RewardResult> claimReward(RenlavelClient renlavelClient, final String tournamentId) {
        return new GamesApiRequest<RewardResult>(renlavelClient, "tournament", GamesApiRequest.section("claim", "tournamentid", tournamentId)) {
            Reward reward;

            @Override
            void parse(String response) {
                // The game id and the tournament id let the parser pick this tournament's reward
                // out of the answer.
                reward = VPraserUtils.getRewardDataFromJson(response, currentGameId, tournamentId);
            }

            @Override
            public Reward getReward() {
                return reward;
            }
        }.send();
    }

    @Override
    public PendingResult<TournamentResult> join(RenlavelClient renlavelClient, String tournamentId) {
        // The result's getTournament and getJoinStatus look up tournamentId in the returned list.
        return new TournamentRequest<TournamentResult>(renlavelClient, tournamentId,
                GamesApiRequest.section("join", "tournamentid", tournamentId)).send();
    }

    @Override
    public PendingResult<TournamentResult> decline(RenlavelClient renlavelClient, String tournamentId) {
        return new TournamentRequest<TournamentResult>(renlavelClient, tournamentId,
                GamesApiRequest.section("decline", "tournamentid", tournamentId)).send();
    }

    /**
     * span is a Leaderboards.TIME_SPAN_ value.
     */
    @Override
    public PendingResult<TournamentScoreResult> loadTournamentScore(RenlavelClient renlavelClient, String tournamentId, int span) {
        // span is sent unchanged as the "timespan" number.
        return new TournamentRequest<TournamentScoreResult>(renlavelClient, tournamentId,
                GamesApiRequest.section("scores", "tournamentid", tournamentId, "timespan", span)).send();
    }

    /**
     * The scores around the signed-in player's.
     */
    @Override
    public PendingResult<TournamentScoreResult> loadTournamentCenteredScore(RenlavelClient renlavelClient, String tournamentId, int span) {
        return new TournamentRequest<TournamentScoreResult>(renlavelClient, tournamentId,
                GamesApiRequest.section("centeredscores", "tournamentid", tournamentId, "timespan", span)).send();
    }

    /**
     * A call answered with tournaments (tournamentmeta) and, for score loads, their
     * tournamentdata.
     */
    private static class TournamentRequest<R extends Result> extends GamesApiRequest<R> {
        /**
         * Null for state-wide metadata loads; then no scores are parsed and the lookups find
         * nothing.
         */
        final String tournamentId;
        TournamentBuffer tournaments;
        TournamentScoreBuffer scores;

        TournamentRequest(RenlavelClient client, String tournamentId, JSONObject request) {
            super(client, "tournament", request);
            this.tournamentId = tournamentId;
        }

        @Override
        void parse(String response) {
            tournaments = VPraserUtils.getTournamentsfromjson(response, currentGameId);
            if (tournamentId != null) {
                // Scores are parsed only for calls that name a tournament, so getTournamentScore
                // is null for the others.
                scores = VPraserUtils.getTournamentscorefronjson(response, currentGameId, tournamentId);
            }
        }

        @Override
        public TournamentBuffer getTournaments() {
            return tournaments;
        }

        @Override
        public Tournament getTournament() {
            // A linear scan by id; a null buffer or an id that is not found gives null.
            for (int i = 0; tournaments != null && i < tournaments.getCount(); i++) {
                if (tournaments.get(i).getTournamentId().equals(tournamentId)) {
                    return tournaments.get(i);
                }
            }
            return null;
        }

        @Override
        public TournamentScoreBuffer getTournamentScore() {
            return scores;
        }

        @Override
        public String getTournamentId() {
            return tournamentId;
        }

        @Override
        public int getJoinStatus() {
            Tournament tournament = getTournament();
            // A tournament that is not found reports STATUS_NOT_JOINED.
            return tournament != null ? tournament.getJoinStatus() : Tournament.STATUS_NOT_JOINED;
        }
    }
}
