/*
 * Collects a new match's settings through Builder: setVariant, addInvitedPlayers and
 * setAutoMatchCriteria fill it, and build copies them into a config whose fields are final.
 * createAutoMatchCriteria makes the Bundle for the auto-match part.
 */
package com.renlavel.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Settings for a new turn-based match: players to invite, variant and auto-match criteria.
 */
public final class TurnBasedMatchConfig {
    private final int variant;
    private final ArrayList<String> invitedPlayerIds;
    private final Bundle autoMatchCriteria;

    /**
     * The id list is copied, so later addInvitedPlayers calls on the same builder leave a built
     * config unchanged; the criteria Bundle is shared, not copied.
     */
    private TurnBasedMatchConfig(Builder builder) {
        this.variant = builder.variant;
        this.invitedPlayerIds = new ArrayList<String>(builder.invitedPlayerIds);
        this.autoMatchCriteria = builder.autoMatchCriteria;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Stores the three values as given, with no check that min is at most max; the result can be
     * passed to setAutoMatchCriteria.
     */
    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minAutoMatchPlayers);
        criteria.putInt("max_automatch_players", maxAutoMatchPlayers);
        criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
        return criteria;
    }

    public int getVariant() {
        return variant;
    }

    public ArrayList<String> getInvitedPlayerIds() {
        return invitedPlayerIds;
    }

    public Bundle getAutoMatchCriteria() {
        return autoMatchCriteria;
    }

    public static final class Builder {
        /**
         * Stays -1 if setVariant is never called.
         */
        int variant = -1;
        final ArrayList<String> invitedPlayerIds = new ArrayList<String>();
        Bundle autoMatchCriteria;

        public Builder setVariant(int variant) {
            this.variant = variant;
            return this;
        }

        /**
         * Appends and keeps duplicates; a null list throws NullPointerException.
         */
        public Builder addInvitedPlayers(ArrayList<String> playerIds) {
            invitedPlayerIds.addAll(playerIds);
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            this.autoMatchCriteria = autoMatchCriteria;
            return this;
        }

        public TurnBasedMatchConfig build() {
            return new TurnBasedMatchConfig(this);
        }
    }
}
