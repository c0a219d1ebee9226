package com.renlavel.android.gms.games.multiplayer;

import android.content.Intent;

import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.Releasable;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.Result;

/**
 * Invitations the signed-in player has received for this game.
 */
public interface Invitations {

    Intent getInvitationInboxIntent(RenlavelClient renlavelClient);

    PendingResult<LoadInvitationsResult> loadInvitations(RenlavelClient renlavelClient);

    /**
     * The listener is told of invitations that the push connection delivers while it is
     * registered.
     */
    void registerInvitationListener(RenlavelClient renlavelClient, OnInvitationReceivedListener listener);

    interface LoadInvitationsResult extends Releasable, Result {
        InvitationBuffer getInvitations();
    }
}
