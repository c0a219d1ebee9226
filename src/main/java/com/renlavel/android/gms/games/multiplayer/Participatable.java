package com.renlavel.android.gms.games.multiplayer;

import java.util.ArrayList;

/**
 * Interface representing objects able to return their {@link Participant}s.
 */
public interface Participatable {
    /**
     * Gets the list of {@link Participant}s in the room/invitation.
     *
     * @return The list of Participants.
     */
    public ArrayList<Participant> getParticipants();

}
