package com.renlavel.android.gms.games.externals;

/**
 * Receives real-time messages for a game whose client runs on the native platform (currentPlatform
 * 2) instead of Java listeners. It keeps the messages in arrival order until the native side
 * takes them.
 */
public class RealtimeMessageNativeHandler {

    public static class Message {
        public final byte[] data;
        public final boolean reliable;
        public final String senderParticipantId;

        Message(byte[] data, boolean reliable, String senderParticipantId) {
            this.data = data;
            this.reliable = reliable;
            this.senderParticipantId = senderParticipantId;
        }
    }

    private final java.util.LinkedList<Message> messages = new java.util.LinkedList<Message>();

    public synchronized void sendRealtimemessage(byte[] data, boolean reliable, String senderParticipantId) {
        messages.add(new Message(data, reliable, senderParticipantId));
    }

    /**
     * Returns the oldest message not yet taken, or null.
     */
    public synchronized Message takeMessage() {
        return messages.poll();
    }
}
