/*
 * Describes how to set up a real-time room and provides a fluent Builder to fill one in. Callers
 * get a Builder through builder(), which fixes the RoomUpdateListener. They chain setters for the
 * invitation, other listeners, invitees, variant, match criteria and connection retry timer, then
 * call build() to produce an immutable-field RoomConfigImpl. The two static helpers produce the
 * Bundle expected by the criteria setters.
 */
package com.renlavel.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.renlavel.android.gms.games.multiplayer.ConnectionUpdateListener;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class RoomConfig {
    public static Builder builder(RoomUpdateListener roomUpdateListener) {
        return new Builder(roomUpdateListener);
    }

    /**
     * Stores both player bounds and the mask under fixed string keys; for example, (1, 3, 0L)
     * yields min_automatch_players=1, max_automatch_players=3 and exclusive_bit_mask=0.
     */
    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusive_bit_mask) {
        Bundle extras = new Bundle();
        extras.putInt("min_automatch_players", minAutoMatchPlayers);
        extras.putInt("max_automatch_players", maxAutoMatchPlayers);
        extras.putLong("exclusive_bit_mask", exclusive_bit_mask);
        return extras;
    }

    /**
     * Unlike the auto-match helper, this one writes no minimum and adds a max_players entry, so
     * the two bundles have different key sets.
     */
    public static Bundle createEndlessMatchCriteria(int maxAutoMatchPlayers, int maxPlayers, long exclusive_bit_mask) {
        Bundle extras = new Bundle();
        extras.putInt("max_players", maxPlayers);
        extras.putInt("max_automatch_players", maxAutoMatchPlayers);
        extras.putLong("exclusive_bit_mask", exclusive_bit_mask);
        return extras;
    }

    public abstract int getConnectionretrytimer();

    public abstract ConnectionUpdateListener getConnectionUpdateListener();


    public abstract Bundle getAutoMatchCriteria();

    public abstract Bundle getEndlessMatchCriteria();

    public abstract String getInvitationId();

    public abstract String[] getInvitedPlayerIds();

    public abstract RealTimeMessageReceivedListener getMessageReceivedListener();

    public abstract RoomStatusUpdateListener getRoomStatusUpdateListener();

    public abstract RoomUpdateListener getRoomUpdateListener();

    public abstract int getVariant();

    /**
     * The Builder keeps mutable state until build(); its fields are package-visible so
     * RoomConfigImpl can read them directly.
     */
    public static final class Builder {
        String invitationId = null;
        final RoomUpdateListener roomUpdateListener;
        RoomStatusUpdateListener roomStatusUpdateListener;
        RealTimeMessageReceivedListener messageReceivedListener;
        ArrayList<String> playerIds;
        /**
         * A variant left unset stays -1, and an invitation id left unset stays null.
         */
        int variant = -1;
        Bundle matchCriteriaBundle;
        ConnectionUpdateListener connectionUpdateListener;
        /**
         * Remains 0 unless setConnectionCallback is called.
         */
        int retryTime;

        public Builder(RoomUpdateListener roomUpdateListener) {
            this.playerIds = new ArrayList<>();
            this.roomUpdateListener = roomUpdateListener;
        }

        /**
         * Sets the connection listener and its retry timer together, so both are always supplied
         * in one call.
         */
        public Builder setConnectionCallback(ConnectionUpdateListener connectionUpdateListener, int retryTime) {
            this.connectionUpdateListener = connectionUpdateListener;
            this.retryTime = retryTime;
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            this.invitationId = invitationId;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener roomStatusUpdateListener) {
            this.roomStatusUpdateListener = roomStatusUpdateListener;
            return this;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener messageReceivedListener) {
            this.messageReceivedListener = messageReceivedListener;
            return this;
        }

        /**
         * Appends to the invitee list without removing duplicates; passing a null array makes
         * Arrays.asList throw a NullPointerException.
         */
        public Builder addPlayersToInvite(String... participantIds) {
            this.playerIds.addAll(Arrays.asList(participantIds));
            return this;
        }

        /**
         * Appends the given list to the invitee list; repeated calls accumulate entries.
         */
        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            this.playerIds.addAll(playerIds);
            return this;
        }

        public Builder setVariant(int variant) {
            this.variant = variant;
            return this;
        }

        /**
         * Both criteria setters write the same field, so whichever of setAutoMatchCriteria or
         * setEndlessMatchCriteria runs last wins.
         */
        public Builder setAutoMatchCriteria(Bundle matchCriteriaBundle) {
            this.matchCriteriaBundle = matchCriteriaBundle;
            return this;
        }

        public Builder setEndlessMatchCriteria(Bundle matchCriteriaBundle) {
            this.matchCriteriaBundle = matchCriteriaBundle;
            return this;
        }


        /**
         * The config copies the invitee list into an array at this point, so adding players to the
         * builder afterwards does not change configs already built.
         */
        public RoomConfig build() {
            return new RoomConfigImpl(this);
        }
    }
}
