package com.renlavel.android.gms.games.multiplayer.turnbased;

/**
 * Told of match updates that the push connection delivers while it is registered.
 */
public interface OnTurnBasedMatchUpdateReceivedListener {
    void onTurnBasedMatchReceived(TurnBasedMatch match);

    void onTurnBasedMatchRemoved(String matchId);
}
