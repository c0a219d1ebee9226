/*
 * Opens leaderboard screens and sends leaderboard calls to the games server. Metadata loading and
 * score submission use anonymous GamesApiRequest subclasses. Both score loads share ScoresRequest,
 * which parses one answer into the matching leaderboard, its score buffer and the first score.
 * submitScore forwards to submitScoreImmediate with an empty tag and drops the pending result.
 */
package com.renlavel.android.gms.games.internal.api;

import android.content.Intent;

import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.Result;
import com.renlavel.android.gms.common.api.VPraserUtils;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.leaderboard.Leaderboard;
import com.renlavel.android.gms.games.leaderboard.LeaderboardBuffer;
import com.renlavel.android.gms.games.leaderboard.LeaderboardScore;
import com.renlavel.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.renlavel.android.gms.games.leaderboard.LeaderboardScoreEntity;
import com.renlavel.android.gms.games.leaderboard.Leaderboards;
import com.renlavel.android.gms.games.leaderboard.ScoreSubmissionData;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Leaderboard calls. Requests go under the form key "leaderboards".
 */
public final class LeaderboardsImpl implements Leaderboards {

    /**
     * Extra key under which getLeaderboardIntent puts the leaderboard id for the scores screen.
     */
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardid";

    @Override
    public Intent getAllLeaderboardsIntent(RenlavelClient renlavelClient) {
        return new Intent(renlavelClient.getContext(),
                com.renlavel.android.gms.games.ui.activities.VClientLeaderboardsListActivity.class);
    }

    /**
     * The screen with the scores of one leaderboard.
     */
    @Override
    public Intent getLeaderboardIntent(RenlavelClient renlavelClient, String leaderboardId) {
        return new Intent(renlavelClient.getContext(),
                com.renlavel.android.gms.games.ui.activities.VClientLeaderboardScoresActivity.class)
                .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    @Override
    public PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(RenlavelClient renlavelClient, boolean forceReload) {
        // The section is only action meta. forceReload is not sent, so each call goes to the
        // server.
        return new GamesApiRequest<LeaderboardMetadataResult>(renlavelClient, "leaderboards", GamesApiRequest.section("meta")) {
            LeaderboardBuffer leaderboards;

            @Override
            void parse(String response) {
                // Parsed against currentGameId, which is the application id of the client's game,
                // read when the request was built.
                leaderboards = VPraserUtils.getLeadeboardsfromjson(response, currentGameId);
            }

            @Override
            public LeaderboardBuffer getLeaderboards() {
                return leaderboards;
            }
        }.send();
    }

    @Override
    public PendingResult<LoadScoresResult> loadTopScores(RenlavelClient renlavelClient, String leaderboardId, int span, int leaderboardCollection, int maxResults) {
        // span, leaderboardCollection and maxResults are sent unchanged as timespan, collection
        // and maxresults.
        return new ScoresRequest<LoadScoresResult>(renlavelClient, leaderboardId, GamesApiRequest.section("scores", "leaderboardid", leaderboardId,
                "timespan", span, "collection", leaderboardCollection, "maxresults", maxResults)).send();
    }

    @Override
    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(RenlavelClient renlavelClient, String leaderboardId, int span, int leaderboardCollection) {
        // Same parse as loadTopScores but without maxresults. The caller reads getScore, the first
        // score in the answer.
        return new ScoresRequest<LoadPlayerScoreResult>(renlavelClient, leaderboardId, GamesApiRequest.section("playerscore", "leaderboardid", leaderboardId,
                "timespan", span, "collection", leaderboardCollection)).send();
    }

    /**
     * A leaderboard's scores: the answer holds the leaderboard's leadermeta and leaderdata.
     */
    private static class ScoresRequest<R extends Result> extends GamesApiRequest<R> {
        /**
         * Kept so that parse can pick this leaderboard out of all the leaderboards in the answer.
         */
        final String leaderboardId;
        /**
         * Null when the answer lists no leaderboard with this id.
         */
        Leaderboard leaderboard;
        LeaderboardScoreBuffer scores;

        ScoresRequest(RenlavelClient client, String leaderboardId, JSONObject request) {
            super(client, "leaderboards", request);
            this.leaderboardId = leaderboardId;
        }

        @Override
        void parse(String response) {
            // The loop scans every entry and keeps the last one whose id matches. A null buffer
            // skips the loop.
            LeaderboardBuffer leaderboards = VPraserUtils.getLeadeboardsfromjson(response, currentGameId);
            for (int i = 0; leaderboards != null && i < leaderboards.getCount(); i++) {
                if (leaderboards.get(i).getLeaderboardId().equals(leaderboardId)) {
                    leaderboard = leaderboards.get(i);
                }
            }
            // Scores are read whether or not a matching leaderboard was found.
            scores = VPraserUtils.getLeaderboardscorefronjson(response, currentGameId, leaderboardId);
        }

        @Override
        public Leaderboard getLeaderboard() {
            return leaderboard;
        }

        @Override
        public LeaderboardScoreBuffer getScores() {
            return scores;
        }

        @Override
        public LeaderboardScore getScore() {
            // Null when there are no scores or parse did not run, so an empty answer does not
            // throw here.
            return scores != null && scores.getCount() > 0 ? scores.get(0) : null;
        }
    }

    @Override
    public void submitScore(RenlavelClient renlavelClient, String leaderboardId, long score) {
        // The tag is empty and the pending result is dropped, so the caller gets no report of
        // success or failure.
        submitScoreImmediate(renlavelClient, leaderboardId, score, "");
    }

    @Override
    public PendingResult<SubmitScoreResult> submitScoreImmediate(RenlavelClient renlavelClient, String leaderboardId, long score, String scoreTag) {
        ArrayList<LeaderboardScore> submitted = new ArrayList<LeaderboardScore>();
        // One score is built from the current player's id, the score as a decimal string and the
        // current time in milliseconds as a string. It is wrapped in a buffer for
        // createsubmitscoreRequestQuery.
        submitted.add(new LeaderboardScoreEntity(Games.Players.getCurrentPlayerId(renlavelClient), "", String.valueOf(score),
                String.valueOf(System.currentTimeMillis()), null, leaderboardId, scoreTag));
        return new GamesApiRequest<SubmitScoreResult>(renlavelClient, "leaderboards", GamesApiRequest.section("submit",
                "scores", VPraserUtils.createsubmitscoreRequestQuery(new LeaderboardScoreBuffer(submitted)))) {
            ScoreSubmissionData scoreData;

            @Override
            void parse(String response) {
                // scoreData stays null when the call fails, because parse runs only on success.
                scoreData = VPraserUtils.getSubmitscoreResultjson(response);
            }

            @Override
            public ScoreSubmissionData getScoreData() {
                return scoreData;
            }
        }.send();
    }
}
