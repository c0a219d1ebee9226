/*
 * Tracks the signed-in player and friend lists, and sends player calls to the games server.
 * getCurrentPlayer reads the connected player id from the current game and reloads the cached
 * Player from the local store only when that id changes. loadPlayers and the friend calls parse
 * their answers and write friend lists to the store. An answer with a profile also refreshes
 * stored game and profile data, and the cached player through refreshCurrentPlayer. The cache and
 * the social info map are static, so every instance shares them.
 */
package com.renlavel.android.gms.games.internal.api;

import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.VPraserUtils;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.PlayerBuffer;
import com.renlavel.android.gms.games.PlayerSocialInfo;
import com.renlavel.android.gms.games.Players;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Players calls. The signed-in player is the game's connectedPlayer in the local store, kept in
 * memory while it is that one; an answer carrying the signed-in player's profile refreshes the store.
 */
public final class PlayersImpl implements Players {

    /**
     * A static cache shared by all instances; null means the player must be read from the store
     * again.
     */
    private static Player currentPlayer;
    /**
     * Replaced as a whole by setCurrentPlayerSocialInfo.
     */
    private static HashMap<String, PlayerSocialInfo> socialInfo = new HashMap<String, PlayerSocialInfo>();

    public synchronized void resetcurrentPlayer() {
        currentPlayer = null;
    }

    /**
     * After the store got a new profile: the signed-in player, if it is that one, is read again at
     * once, so that getCurrentPlayer(null) still has it; otherwise the next read takes the store's.
     */
    private synchronized void refreshCurrentPlayer(String profileId) {
        // Only a cached player with the same id is reread at once. A cache that holds another
        // player is dropped, so the next getCurrentPlayer call with a client loads from the store.
        currentPlayer = currentPlayer != null && profileId.equals(currentPlayer.getPlayerId())
                ? VGameUtils.getSqliteInstance().getPlayer(profileId) : null;
    }

    @Override
    public synchronized Player getCurrentPlayer(RenlavelClient renlavelClient) {
        // With a null client, the cached player is returned as it is, without checking the store.
        if (renlavelClient != null) {
            String playerId = Games.GamesMetadata.getCurrentGame(renlavelClient).getConnectedPlayer();
            // When there is no connected player, the cache is cleared, so a signed-out game
            // returns null.
            if (playerId == null || playerId.equals("")) {
                currentPlayer = null;
            } else if (currentPlayer == null || !playerId.equals(currentPlayer.getPlayerId())) {
                // A different id replaces the cache from the store. The same id keeps the cache,
                // so repeated calls do not read the store.
                currentPlayer = VGameUtils.getSqliteInstance().getPlayer(playerId);
            }
        }
        return currentPlayer;
    }

    @Override
    public String getCurrentPlayerId(RenlavelClient renlavelClient) {
        Player player = getCurrentPlayer(renlavelClient);
        // Null when no player is signed in.
        return player != null ? player.getPlayerId() : null;
    }

    @Override
    public PendingResult<LoadPlayersResult> loadPlayer(RenlavelClient renlavelClient, String playerId, boolean forceReload) {
        // forceReload is not sent; the single id goes through loadPlayers as a one-element array.
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(playerId);
        return loadPlayers(renlavelClient, ids);
    }

    @Override
    public PendingResult<LoadPlayersResult> loadPlayers(final RenlavelClient renlavelClient, ArrayList<String> playerIds) {
        // playerid is always sent as a JSON array, even for one id.
        return new GamesApiRequest<LoadPlayersResult>(renlavelClient, "players",
                GamesApiRequest.section("loadplayer", "playerid", new JSONArray(playerIds))) {
            PlayerBuffer players;
            ArrayList<String> profileFriends;
            String profileId;

            @Override
            void parse(String response) throws Exception {
                players = VPraserUtils.getPlayerbufferfromjson(response);
                // optJSONObject gives null when there is no profile, so only answers that carry
                // one update the store and the cache.
                JSONObject profile = new JSONObject(response).optJSONObject("profile");
                if (profile != null) {
                    VPraserUtils.parseInitialResponse(response, currentGameId);
                    VPraserUtils.saveMultipleProfiles(response);
                    VPraserUtils.inflateSupportedlangs(response);
                    // getString throws if the profile has no id, which makes the call fail after
                    // the store has already been written above.
                    profileId = profile.getString("id");
                    profileFriends = storeFriends(profileId, profile.optJSONArray("friends"));
                    refreshCurrentPlayer(profileId);
                }
            }

            @Override
            public PlayerBuffer getPlayers() {
                return players;
            }

            @Override
            public ArrayList<String> getFriends(String playerId) {
                // The friends of the profile in this answer come from memory; any other id is read
                // from the store.
                return playerId != null && playerId.equals(profileId) ? profileFriends : getFriendsList(renlavelClient, playerId);
            }
        }.send();
    }

    @Override
    public PendingResult<AddRemovePlayersResult> addPlayers(RenlavelClient renlavelClient, String playerId) {
        return friendRequest(renlavelClient, "addfriend", playerId);
    }

    @Override
    public PendingResult<AddRemovePlayersResult> removePlayers(RenlavelClient renlavelClient, String playerId) {
        return friendRequest(renlavelClient, "removefriend", playerId);
    }

    private PendingResult<AddRemovePlayersResult> friendRequest(RenlavelClient renlavelClient, String action, final String playerId) {
        return new GamesApiRequest<AddRemovePlayersResult>(renlavelClient, "players",
                GamesApiRequest.section(action, "playerid", playerId)) {
            @Override
            void parse(String response) throws Exception {
                // getJSONObject throws when the answer has no profile, so the call then fails with
                // an error status even though the server reported success.
                JSONObject profile = new JSONObject(response).getJSONObject("profile");
                storeFriends(profile.getString("id"), profile.optJSONArray("friends"));
            }

            @Override
            public String getPlayerId() {
                return playerId;
            }
        }.send();
    }

    /**
     * Stores the friends the server listed for the player, an empty list included.
     */
    private static ArrayList<String> storeFriends(String playerId, JSONArray friends) throws Exception {
        // A missing list is stored as an empty array, the same as a list the server sent empty.
        if (friends == null) {
            friends = new JSONArray();
        }
        VGameUtils.getSqliteInstance().inserFriends(playerId, friends.toString());
        return toList(friends);
    }

    private static ArrayList<String> toList(JSONArray array) throws Exception {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    @Override
    public ArrayList<String> getFriendsList(RenlavelClient renlavelClient, String playerId) {
        try {
            String friends = VGameUtils.getSqliteInstance().getFriends(playerId);
            if (friends != null) {
                // The stored string is parsed as a JSON array. A player never stored, or a stored
                // value that does not parse, gives an empty list.
                return toList(new JSONArray(friends));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<String>();
    }

    @Override
    public synchronized void setCurrentPlayerSocialInfo(RenlavelClient renlavelClient, HashMap<String, PlayerSocialInfo> info) {
        // The map is kept as given, not copied, so later changes the caller makes to it show here.
        socialInfo = info;
    }

    @Override
    public synchronized HashMap<String, PlayerSocialInfo> getCurrentPlayerSocialInfoList(RenlavelClient renlavelClient) {
        return socialInfo;
    }
}
