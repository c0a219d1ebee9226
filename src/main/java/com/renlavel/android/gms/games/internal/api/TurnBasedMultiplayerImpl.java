/*
 * Turn-based calls send a section under "tbm". Create, take-turn, finish and decline go through
 * MatchRequest, which parses one match from the answer, while the two loads use an anonymous
 * request that parses a matches response. Match bytes pass through encode before they go into the
 * JSON, and the update listener is stored on the client instead of being sent. Decline drops its
 * pending result; the other request methods return theirs.
 */
package com.renlavel.android.gms.games.internal.api;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.RenlavelClientImpl;
import com.renlavel.android.gms.common.api.Result;
import com.renlavel.android.gms.common.api.VPraserUtils;
import com.renlavel.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.renlavel.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turn-based calls. Requests go under the form key "tbm"; match data travels as URL-safe Base64.
 */
public final class TurnBasedMultiplayerImpl implements TurnBasedMultiplayer {

    @Override
    public Intent getInboxIntent(RenlavelClient renlavelClient) {
        return new Intent(renlavelClient.getContext(),
                com.renlavel.android.gms.games.ui.activities.VClientInboxActivity.class);
    }

    @Override
    public PendingResult<InitiateMatchResult> createMatch(RenlavelClient renlavelClient, TurnBasedMatchConfig config) {
        // Only the min and max automatch counts are copied; Bundle.getInt gives 0 for a missing
        // key, and a null bundle sends an empty object.
        JSONObject automatch = new JSONObject();
        Bundle criteria = config.getAutoMatchCriteria();
        try {
            if (criteria != null) {
                automatch.put("min_automatch_players", criteria.getInt("min_automatch_players"));
                automatch.put("max_automatch_players", criteria.getInt("max_automatch_players"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new MatchRequest<InitiateMatchResult>(renlavelClient, GamesApiRequest.section("create", "variant", config.getVariant(),
                "invitedplayers", new JSONArray(config.getInvitedPlayerIds()), "automatch", automatch)).send();
    }

    @Override
    public PendingResult<UpdateMatchResult> takeTurn(RenlavelClient renlavelClient, String matchId, byte[] matchData, String pendingParticipantId) {
        // Null match data is sent as an empty string.
        return new MatchRequest<UpdateMatchResult>(renlavelClient, GamesApiRequest.section("taketurn", "matchid", matchId,
                "data", encode(matchData), "pendingparticipantid", pendingParticipantId)).send();
    }

    @Override
    public PendingResult<UpdateMatchResult> finishMatch(RenlavelClient renlavelClient, String matchId, byte[] matchData) {
        return new MatchRequest<UpdateMatchResult>(renlavelClient, GamesApiRequest.section("finish", "matchid", matchId,
                "data", encode(matchData))).send();
    }

    /**
     * Like loadMatchesByStatus, with the player's pending invitations always included.
     */
    @Override
    public PendingResult<LoadMatchesResult> loadInboxData(RenlavelClient renlavelClient, int[] turnStatuses) {
        // Passes inbox true, so the request's "inbox" field is true.
        return loadMatches(renlavelClient, turnStatuses, true);
    }

    @Override
    public PendingResult<LoadMatchesResult> loadMatchesByStatus(RenlavelClient renlavelClient, int[] turnStatuses) {
        return loadMatches(renlavelClient, turnStatuses, false);
    }

    private PendingResult<LoadMatchesResult> loadMatches(RenlavelClient renlavelClient, int[] turnStatuses, boolean inbox) {
        JSONArray statuses = new JSONArray();
        // Each status becomes one number in the "turnstatus" array, for example {0, 1} is sent as
        // [0,1]; an empty array sends [].
        for (int status : turnStatuses) {
            statuses.put(status);
        }
        return new GamesApiRequest<LoadMatchesResult>(renlavelClient, "tbm",
                GamesApiRequest.section("loadmatches", "turnstatus", statuses, "inbox", inbox)) {
            LoadMatchesResponse matches;

            @Override
            void parse(String response) {
                // getMatches returns null until parse has run.
                matches = VPraserUtils.getMatchesResponsefromjson(response, currentGameId);
            }

            @Override
            public LoadMatchesResponse getMatches() {
                return matches;
            }
        }.send();
    }

    @Override
    public void declineInvitation(RenlavelClient renlavelClient, String invitationId) {
        // The pending result is dropped, so the caller never learns the outcome.
        new MatchRequest<UpdateMatchResult>(renlavelClient, GamesApiRequest.section("decline", "invitationid", invitationId)).send();
    }

    /**
     * Kept on the client, which hands it to the push service.
     */
    @Override
    public void registerMatchUpdateListener(RenlavelClient renlavelClient, OnTurnBasedMatchUpdateReceivedListener listener) {
        ((RenlavelClientImpl) renlavelClient).setMatchUpdateListener(listener);
    }

    private static String encode(byte[] data) {
        // URL_SAFE uses - and _ instead of + and /, and NO_WRAP keeps the text on one line; for
        // example the bytes 0xFB 0xFF encode as "-_8=".
        return data != null ? Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP) : "";
    }

    /**
     * A call answered with one match (tbm.turnbmatch).
     */
    private static class MatchRequest<R extends Result> extends GamesApiRequest<R> {
        TurnBasedMatch match;

        MatchRequest(RenlavelClient client, JSONObject request) {
            super(client, "tbm", request);
        }

        @Override
        void parse(String response) {
            // Stores the parsed match for getMatch; it stays null until parse has run.
            match = VPraserUtils.getTurnBasedDetailsfromjson(response, currentGameId);
        }

        @Override
        public TurnBasedMatch getMatch() {
            return match;
        }
    }
}
