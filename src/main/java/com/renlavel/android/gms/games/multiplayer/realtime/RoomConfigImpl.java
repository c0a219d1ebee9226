/*
 * Holds the values of a finished RoomConfig.Builder. The constructor reads each builder field once
 * and stores it in a final field, and the getters return those values. Auto-match and endless
 * criteria share one stored bundle.
 */
package com.renlavel.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.renlavel.android.gms.games.multiplayer.ConnectionUpdateListener;

public final class RoomConfigImpl extends RoomConfig {
    private final ConnectionUpdateListener connectionUpdateListener;
    private final int connRetryTime;
    private final Bundle matchCriteriaBundle;
    private final String invitationId;
    private final RoomUpdateListener roomUpdateListener;
    private final int variant;
    private final String[] playerIds;
    private final RoomStatusUpdateListener roomStatusUpdateListener;
    private final RealTimeMessageReceivedListener messageReceivedListener;
    /**
     * The invitee ArrayList is converted into an array of its current size, so the config does not
     * share the builder's list.
     */
    RoomConfigImpl(Builder builder) {
        this.roomUpdateListener = builder.roomUpdateListener;
        this.roomStatusUpdateListener = builder.roomStatusUpdateListener;
        this.messageReceivedListener = builder.messageReceivedListener;
        this.invitationId = builder.invitationId;
        this.variant = builder.variant;
        this.matchCriteriaBundle = builder.matchCriteriaBundle;
        this.playerIds = builder.playerIds.toArray(new String[builder.playerIds.size()]);
        this.connectionUpdateListener = builder.connectionUpdateListener;
        this.connRetryTime = builder.retryTime;
    }

    public int getConnectionretrytimer() {
        return this.connRetryTime;
    }

    public ConnectionUpdateListener getConnectionUpdateListener() {
        return this.connectionUpdateListener;
    }


    public RoomUpdateListener getRoomUpdateListener() {
        return this.roomUpdateListener;
    }

    /**
     * Returns an empty string rather than null when no invitation was set, so callers never need a
     * null check here.
     */
    public String getInvitationId() {
        if (this.invitationId != null) {
            return this.invitationId;
        }
        return "";
    }

    public RoomStatusUpdateListener getRoomStatusUpdateListener() {
        return this.roomStatusUpdateListener;
    }

    public RealTimeMessageReceivedListener getMessageReceivedListener() {
        return this.messageReceivedListener;
    }

    public int getVariant() {
        return this.variant;
    }

    /**
     * Returns the stored array itself, so a caller that changes elements changes what later calls
     * see.
     */
    public String[] getInvitedPlayerIds() {
        return this.playerIds;
    }

    /**
     * This getter and getEndlessMatchCriteria return the same bundle, whichever builder setter
     * supplied it.
     */
    public Bundle getAutoMatchCriteria() {
        return this.matchCriteriaBundle;
    }

    public Bundle getEndlessMatchCriteria() {
        return this.matchCriteriaBundle;
    }
}
