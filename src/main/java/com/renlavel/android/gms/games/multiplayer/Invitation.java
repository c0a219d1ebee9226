package com.renlavel.android.gms.games.multiplayer;

import android.os.Parcelable;

import com.renlavel.android.gms.common.data.Freezable;
import com.renlavel.android.gms.games.Game;

/**
 * Data interface for an invitation to a real-time room (types 0 and 2) or a turn-based match
 * (type 1). toString() gives the invitation's JSON as the server sent it.
 */
public interface Invitation extends Parcelable, Freezable<Invitation>, Participatable {
    public static final int INVITATION_TYPE_REAL_TIME = 0;
    public static final int INVITATION_TYPE_TURN_BASED = 1;

    String getInvitationId();

    Game getGame();

    Participant getInviter();

    long getCreationTimestamp();

    int getInvitationType();

    int getVariant();
}
