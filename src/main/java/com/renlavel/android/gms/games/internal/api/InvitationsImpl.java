/*
 * Opens the invitation inbox screen, loads invitations through a GamesApiRequest whose parse fills
 * an InvitationBuffer, and hands an invitation listener to the client.
 */
package com.renlavel.android.gms.games.internal.api;

import android.content.Intent;

import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.RenlavelClientImpl;
import com.renlavel.android.gms.common.api.VPraserUtils;
import com.renlavel.android.gms.games.multiplayer.InvitationBuffer;
import com.renlavel.android.gms.games.multiplayer.Invitations;
import com.renlavel.android.gms.games.multiplayer.OnInvitationReceivedListener;

/**
 * Invitation calls. Requests go under the form key "invitations".
 */
public final class InvitationsImpl implements Invitations {

    @Override
    public Intent getInvitationInboxIntent(RenlavelClient renlavelClient) {
        // The intent only names the inbox activity and carries no extras.
        return new Intent(renlavelClient.getContext(),
                com.renlavel.android.gms.games.ui.activities.VClientInboxActivity.class);
    }

    @Override
    public PendingResult<LoadInvitationsResult> loadInvitations(final RenlavelClient renlavelClient) {
        // The section holds only action load, with no filter.
        return new GamesApiRequest<LoadInvitationsResult>(renlavelClient, "invitations", GamesApiRequest.section("load")) {
            InvitationBuffer invitations;

            @Override
            void parse(String response) {
                // The client is passed to the parser along with the response. parse runs only
                // after a success status, and any exception thrown here turns the call into an
                // error result.
                invitations = VPraserUtils.getInvitationsfromresponse(response, renlavelClient);
            }

            @Override
            public InvitationBuffer getInvitations() {
                // Stays null until a successful answer has been parsed, so callers should check
                // the status first.
                return invitations;
            }
        }.send();
    }

    /**
     * Kept on the client, which hands it to the push service.
     */
    @Override
    public void registerInvitationListener(RenlavelClient renlavelClient, OnInvitationReceivedListener listener) {
        ((RenlavelClientImpl) renlavelClient).setInvitationListener(listener);
    }
}
