/*
 * Holds a sender's participant id, the message bytes and a reliability flag, all set once at
 * construction.
 */
package com.renlavel.android.gms.games.multiplayer.realtime;

/**
 * A message one participant of a room sent to another.
 */
public final class RealTimeMessage {
    public static final int RELIABLE = 1;
    public static final int UNRELIABLE = 0;

    private final String senderParticipantId;
    private final byte[] messageData;
    private final int reliable;

    public RealTimeMessage(String senderParticipantId, byte[] messageData, int reliable) {
        this.senderParticipantId = senderParticipantId;
        this.messageData = messageData;
        this.reliable = reliable;
    }

    public String getSenderParticipantId() {
        return senderParticipantId;
    }

    /**
     * Returns the stored array, not a copy.
     */
    public byte[] getMessageData() {
        return messageData;
    }

    /**
     * Only the value 1 counts as reliable; 0 or any other int, say 2, gives false.
     */
    public boolean isReliable() {
        return reliable == RELIABLE;
    }
}
