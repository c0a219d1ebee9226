package com.renlavel.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.renlavel.android.gms.common.api.RenlavelClient;

import java.util.List;

public interface RealTimeMultiplayer {
    /**
     * Failure value for the int results of the send methods below.
     */
    public static final int REAL_TIME_MESSAGE_FAILED = -1;

    void create(RenlavelClient paramGoogleApiClient, RoomConfig paramRealTimeRoomConfig);

    void createEndlessRoom(RenlavelClient paramGoogleApiClient, RoomConfig paramRealTimeRoomConfig,boolean roomMode);

    void declineEndlessRoomInvitation(RenlavelClient paramGoogleApiClient, String paramString);

    void declineInvitation(RenlavelClient paramGoogleApiClient, String paramString);

    void dismissEndlessRoomInvitation(RenlavelClient paramGoogleApiClient, String paramString);

    void dismissInvitation(RenlavelClient paramGoogleApiClient, String paramString);

    Room getCurrentRoom();

    Intent getSelectOpponentsIntent(RenlavelClient paramGoogleApiClient, int paramInt1, int paramInt2);

    Intent getSelectOpponentsIntent(RenlavelClient paramGoogleApiClient, int paramInt1, int paramInt2, boolean paramBoolean);

    Intent getSelectOpponentsIntent(RenlavelClient paramGoogleApiClient, int paramInt1, int paramInt2, boolean paramBoolean1, boolean paramBoolean2);

    Intent getWaitingRoomIntent(RenlavelClient paramGoogleApiClient, Room room, int paramInt);

    void join(RenlavelClient paramGoogleApiClient, RoomConfig paramRealTimeRoomConfig);

    void joinEndlessRoom(RenlavelClient paramGoogleApiClient, RoomConfig paramRealTimeRoomConfig);

    void leave(RenlavelClient paramGoogleApiClient, RoomUpdateListener paramRoomUpdateListener, String roomId);

    void leaveEndlessRoom(RenlavelClient paramGoogleApiClient, RoomUpdateListener paramRoomUpdateListener, String paramString);

    /**
     * Only the reliable send takes a callback, so delivery can be reported back per message.
     */
    int sendReliableMessage(RenlavelClient paramGoogleApiClient, ReliableMessageSentCallback paramReliableMessageSentCallback, byte[] message, String roomId, String recipientParticipantId);

    int sendReliableMessageToGameServer(RenlavelClient paramGoogleApiClient, byte[] paramArrayOfByte);

    /**
     * Sends to one recipient. The overload below takes a list of recipients for the same room.
     */
    int sendUnreliableMessage(RenlavelClient paramGoogleApiClient, byte[] paramArrayOfByte, String paramString1, String paramString2);

    int sendUnreliableMessage(RenlavelClient paramGoogleApiClient, byte[] paramArrayOfByte, String roomId, List<String> recipientParticipantIds);

    int sendUnreliableMessageToGameServer(RenlavelClient paramGoogleApiClient, byte[] paramArrayOfByte);

    int sendUnreliableMessageToOthers(RenlavelClient paramGoogleApiClient, byte[] paramArrayOfByte, String paramString);

    /**
     * Passed to sendReliableMessage. The meaning of the two int arguments is set by whatever
     * invokes it.
     */
    public static interface ReliableMessageSentCallback {
        public void onRealTimeMessageSent(int i, int j, String paramString);
    }
}
