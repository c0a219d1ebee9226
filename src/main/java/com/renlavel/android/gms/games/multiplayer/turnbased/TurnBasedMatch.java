package com.renlavel.android.gms.games.multiplayer.turnbased;

import android.os.Parcelable;

import com.renlavel.android.gms.common.data.Freezable;
import com.renlavel.android.gms.games.Game;
import com.renlavel.android.gms.games.multiplayer.Participatable;

/**
 * Data interface for a turn-based match. The turn status is seen from the signed-in player.
 * toString() gives the match's JSON as the server sent it.
 */
public interface TurnBasedMatch extends Parcelable, Freezable<TurnBasedMatch>, Participatable {
    public static final int MATCH_STATUS_AUTO_MATCHING = 0;
    public static final int MATCH_STATUS_ACTIVE = 1;
    public static final int MATCH_STATUS_COMPLETE = 2;
    public static final int MATCH_STATUS_CANCELED = 4;

    public static final int MATCH_TURN_STATUS_INVITED = 0;
    public static final int MATCH_TURN_STATUS_MY_TURN = 1;
    public static final int MATCH_TURN_STATUS_THEIR_TURN = 2;
    public static final int MATCH_TURN_STATUS_COMPLETE = 3;

    String getMatchId();

    Game getGame();

    String getCreatorId();

    int getStatus();

    int getTurnStatus();

    int getVersion();

    byte[] getData();

    boolean canRematch();

    /**
     * The participant id of the given player in this match, or null.
     */
    String getParticipantId(String playerId);
}
