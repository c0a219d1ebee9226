/*
 * Bundles four buffers for the result of a turn-based inbox load, one per turn status: invitations
 * for 0, then my-turn, their-turn and completed matches for 1, 2 and 3. Each getter returns its
 * buffer exactly as passed in.
 */
package com.renlavel.android.gms.games.multiplayer.turnbased;

import com.renlavel.android.gms.games.multiplayer.InvitationBuffer;

/**
 * The signed-in player's turn-based inbox: invitations and matches grouped by turn status. A
 * group with nothing in it is null.
 */
public final class LoadMatchesResponse {
    private final InvitationBuffer invitations;
    private final TurnBasedMatchBuffer myTurnMatches;
    private final TurnBasedMatchBuffer theirTurnMatches;
    private final TurnBasedMatchBuffer completedMatches;

    /**
     * No null is replaced with an empty buffer here, so each getter can return null.
     */
    public LoadMatchesResponse(InvitationBuffer invitations, TurnBasedMatchBuffer myTurnMatches,
                               TurnBasedMatchBuffer theirTurnMatches, TurnBasedMatchBuffer completedMatches) {
        this.invitations = invitations;
        this.myTurnMatches = myTurnMatches;
        this.theirTurnMatches = theirTurnMatches;
        this.completedMatches = completedMatches;
    }

    public InvitationBuffer getInvitations() {
        return invitations;
    }

    public TurnBasedMatchBuffer getMyTurnMatches() {
        return myTurnMatches;
    }

    public TurnBasedMatchBuffer getTheirTurnMatches() {
        return theirTurnMatches;
    }

    public TurnBasedMatchBuffer getCompletedMatches() {
        return completedMatches;
    }
}
