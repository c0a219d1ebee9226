package com.renlavel.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.renlavel.android.gms.games.multiplayer.ConnectionUpdateListener;

/**
 * Fixed snapshot of a Builder. All fields are final and the player list is copied into an array.
 */
public final class RoomConfigImpl extends RoomConfig {
    private final ConnectionUpdateListener connUpdatelistnr;
    private final int connRetryTime;
    private final Bundle matchCriteriaBundle;
    private final String invitationId;
    private final RoomUpdateListener roomUpdateListener;
    private final int variant;
    private final String[] playerIds;
    private final RoomStatusUpdateListener roomStatusUpdatelistnr;
    private final RealTimeMessageReceivedListener messagerecvdlistner;
    RoomConfigImpl(Builder paramBuilder) {
        this.roomUpdateListener = paramBuilder.roomUpdateListener;
        this.roomStatusUpdatelistnr = paramBuilder.roomStatusUpdatelistnr;
        this.messagerecvdlistner = paramBuilder.messagerecvdlistner;
        this.invitationId = paramBuilder.invitationId;
        this.variant = paramBuilder.variant;
        this.matchCriteriaBundle = paramBuilder.matchCriteriaBundle;
        // Copying into a fresh array detaches this config from the builder's list.
        int i = paramBuilder.playerIds.size();
        this.playerIds = paramBuilder.playerIds.toArray(new String[i]);
        this.connUpdatelistnr = paramBuilder.connectionUpdatelistnr;
        this.connRetryTime = paramBuilder.retryTime;
    }

    public int getConnectionretrytimer() {
        return this.connRetryTime;
    }

    public ConnectionUpdateListener getConnectionUpdateListener() {
        return this.connUpdatelistnr;
    }


    public RoomUpdateListener getRoomUpdateListener() {
        return this.roomUpdateListener;
    }

    public String getInvitationId() {
        // Never returns null. A config with no invitation to accept yields an empty string, so
        // callers should test for emptiness.
        if (this.invitationId != null) {
            return this.invitationId;
        }
        return "";
    }

    public RoomStatusUpdateListener getRoomStatusUpdateListener() {
        return this.roomStatusUpdatelistnr;
    }

    public RealTimeMessageReceivedListener getMessageReceivedListener() {
        return this.messagerecvdlistner;
    }

    public int getVariant() {
        return this.variant;
    }

    public String[] getInvitedPlayerIds() {
        return this.playerIds;
    }

    /**
     * Both criteria getters return the same bundle, namely whichever the builder set last.
     */
    public Bundle getAutoMatchCriteria() {
        return this.matchCriteriaBundle;
    }

    public Bundle getEndlessMatchCriteria() {
        return this.matchCriteriaBundle;
    }
}
