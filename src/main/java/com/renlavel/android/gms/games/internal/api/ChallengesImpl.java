/*
 * Implements Challenges on top of GamesApiRequest. Every network operation goes through request,
 * so each one yields a LoadChallengesResult whose buffer parse fills from the response.
 * getAllChallengesIntent does no network work and only attaches the filters to the challenges
 * screen's Intent.
 */
package com.renlavel.android.gms.games.internal.api;

import android.content.Intent;

import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.VPraserUtils;
import com.renlavel.android.gms.games.challenges.ChallengeBuffer;
import com.renlavel.android.gms.games.challenges.Challenges;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Challenge calls. Requests go under the form key "challenges"; each is answered with the
 * signed-in player's challenges that the request touched or asked for.
 */
public final class ChallengesImpl implements Challenges {

    /**
     * Extra keys for the two filters; the activity that reads them must use the same strings.
     */
    public static final String EXTRA_CHALLENGE_TYPES = "challengetypes";
    public static final String EXTRA_LEADERBOARD_IDS = "leaderboardids";

    @Override
    public Intent getAllChallengesIntent(RenlavelClient renlavelClient, int[] challengeTypes, String[] leaderboardIds) {
        return new Intent(renlavelClient.getContext(),
                com.renlavel.android.gms.games.ui.activities.VClientChallengesActivity.class)
                .putExtra(EXTRA_CHALLENGE_TYPES, challengeTypes).putExtra(EXTRA_LEADERBOARD_IDS, leaderboardIds);
    }

    @Override
    public PendingResult<LoadChallengesResult> loadChallenges(RenlavelClient renlavelClient, int[] challengeTypes, String[] leaderboardIds) {
        JSONArray types = new JSONArray();
        JSONArray leaderboards = new JSONArray();
        // The null test sits in the loop condition, so a null array adds nothing. For example,
        // challengeTypes null and leaderboardIds {"lb1"} give types [] and leaderboardids ["lb1"].
        for (int i = 0; challengeTypes != null && i < challengeTypes.length; i++) {
            types.put(challengeTypes[i]);
        }
        for (int i = 0; leaderboardIds != null && i < leaderboardIds.length; i++) {
            leaderboards.put(leaderboardIds[i]);
        }
        // Null and empty filters both reach the server as empty arrays.
        return request(renlavelClient, GamesApiRequest.section("load", "types", types, "leaderboardids", leaderboards));
    }

    @Override
    public PendingResult<LoadChallengesResult> sendChallenge(RenlavelClient renlavelClient, String playerId, String leaderboardId, long score) {
        // The score goes into the body as a long, matching the long scores that Challenge reports.
        return request(renlavelClient, GamesApiRequest.section("send", "playerid", playerId, "leaderboardid", leaderboardId, "score", score));
    }

    @Override
    public PendingResult<LoadChallengesResult> submitChallengeScore(RenlavelClient renlavelClient, String challengeId, long score) {
        return request(renlavelClient, GamesApiRequest.section("score", "challengeid", challengeId, "score", score));
    }

    @Override
    public PendingResult<LoadChallengesResult> declineChallenge(RenlavelClient renlavelClient, String challengeId) {
        return request(renlavelClient, GamesApiRequest.section("decline", "challengeid", challengeId));
    }

    /**
     * Shared by all four operations; only the section built by each caller differs.
     */
    private PendingResult<LoadChallengesResult> request(RenlavelClient renlavelClient, JSONObject section) {
        return new GamesApiRequest<LoadChallengesResult>(renlavelClient, "challenges", section) {
            // Null until parse runs.
            ChallengeBuffer challenges;

            @Override
            void parse(String response) {
                // Any parse failure depends on VPraserUtils.getChallengesFromJson; currentGameId
                // is inherited from GamesApiRequest.
                challenges = VPraserUtils.getChallengesFromJson(response, currentGameId);
            }

            @Override
            public ChallengeBuffer getChallenges() {
                return challenges;
            }
        }.send();
    }
}
