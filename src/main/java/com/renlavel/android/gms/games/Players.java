package com.renlavel.android.gms.games;

import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.Releasable;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.Result;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The signed-in player, other players and the signed-in player's friends.
 */
public interface Players {

    /**
     * The player signed in to the game, or null. With a null client, the player last read.
     */
    Player getCurrentPlayer(RenlavelClient renlavelClient);

    String getCurrentPlayerId(RenlavelClient renlavelClient);

    PendingResult<LoadPlayersResult> loadPlayer(RenlavelClient renlavelClient, String playerId, boolean forceReload);

    PendingResult<LoadPlayersResult> loadPlayers(RenlavelClient renlavelClient, ArrayList<String> playerIds);

    /**
     * Makes the player a friend of the signed-in player.
     */
    PendingResult<AddRemovePlayersResult> addPlayers(RenlavelClient renlavelClient, String playerId);

    PendingResult<AddRemovePlayersResult> removePlayers(RenlavelClient renlavelClient, String playerId);

    /**
     * The ids of the player's friends as last stored; empty when none are known.
     */
    ArrayList<String> getFriendsList(RenlavelClient renlavelClient, String playerId);

    void setCurrentPlayerSocialInfo(RenlavelClient renlavelClient, HashMap<String, PlayerSocialInfo> socialInfo);

    /**
     * The signed-in player's social accounts by platform name.
     */
    HashMap<String, PlayerSocialInfo> getCurrentPlayerSocialInfoList(RenlavelClient renlavelClient);

    interface LoadPlayersResult extends Releasable, Result {
        PlayerBuffer getPlayers();

        ArrayList<String> getFriends(String playerId);
    }

    interface AddRemovePlayersResult extends Result {
        String getPlayerId();
    }
}
