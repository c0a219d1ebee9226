package com.renlavel.android.gms.games.multiplayer;

/**
 * Callbacks for changes to invitations.
 */
public interface OnInvitationReceivedListener {

    /**
     * Called when you receive an invitation to a game.
     *
     * @param invitation The invitation sent to the player.
     */
    public void onInvitationReceived(Invitation invitation);

    /**
     * Called when an invitation is no longer valid.
     *
     * @param invitationId The ID of the invitation that was removed.
     */
    public void onInvitationRemoved(String invitationId);
}
