/*
 * Declares the real-time room operations. It covers creating, joining and leaving rooms, with
 * separate endless-room variants, and declining or dismissing invitations. It builds intents for
 * opponent selection and waiting-room screens. It sends byte messages, reliably or unreliably, to
 * one participant, a list of participants, everyone else in a room or a game server. Every
 * operation takes a RenlavelClient, and room setup takes a RoomConfig. Leaving takes its
 * RoomUpdateListener directly, and a reliable send to a participant takes a callback that reports
 * status, message id and recipient.
 */
package com.renlavel.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.renlavel.android.gms.common.api.RenlavelClient;

import java.util.List;

public interface RealTimeMultiplayer {
    /**
     * The value -1 is declared next to the int-returning send methods so callers can compare it
     * with their results.
     */
    public static final int REAL_TIME_MESSAGE_FAILED = -1;

    void create(RenlavelClient client, RoomConfig config);

    void createEndlessRoom(RenlavelClient client, RoomConfig config,boolean roomMode);

    void declineEndlessRoomInvitation(RenlavelClient client, String invitationId);

    void declineInvitation(RenlavelClient client, String invitationId);

    void dismissEndlessRoomInvitation(RenlavelClient client, String invitationId);

    void dismissInvitation(RenlavelClient client, String invitationId);

    Room getCurrentRoom();

    Intent getSelectOpponentsIntent(RenlavelClient client, int minPlayers, int maxPlayers);

    Intent getSelectOpponentsIntent(RenlavelClient client, int minPlayers, int maxPlayers, boolean allowAutomatch);

    Intent getSelectOpponentsIntent(RenlavelClient client, int minPlayers, int maxPlayers, boolean allowAutomatch, boolean endless);

    Intent getWaitingRoomIntent(RenlavelClient client, Room room, int minParticipantsToStart);

    void join(RenlavelClient client, RoomConfig config);

    void joinEndlessRoom(RenlavelClient client, RoomConfig config);

    void leave(RenlavelClient client, RoomUpdateListener listener, String roomId);

    void leaveEndlessRoom(RenlavelClient client, RoomUpdateListener listener, String roomId);

    /**
     * Only this send overload takes a callback, which later reports a status code, a message id
     * and the recipient id for the message.
     */
    int sendReliableMessage(RenlavelClient client, ReliableMessageSentCallback callback, byte[] message, String roomId, String recipientParticipantId);

    int sendReliableMessageToGameServer(RenlavelClient client, byte[] message);

    int sendUnreliableMessage(RenlavelClient client, byte[] message, String roomId, String recipientParticipantId);

    /**
     * Unreliable-send overload that takes a list of recipient ids instead of one id.
     */
    int sendUnreliableMessage(RenlavelClient client, byte[] message, String roomId, List<String> recipientParticipantIds);

    int sendUnreliableMessageToGameServer(RenlavelClient client, byte[] message);

    int sendUnreliableMessageToOthers(RenlavelClient client, byte[] message, String roomId);

    /**
     * Nested callback type whose single method receives the reliable-send outcome.
     */
    public static interface ReliableMessageSentCallback {
        public void onRealTimeMessageSent(int statusCode, int messageId, String recipientParticipantId);
    }
}
