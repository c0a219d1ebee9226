package com.renlavel.android.gms.games.multiplayer.realtime;

import java.util.List;

/**
 * Room and peer events. The list callbacks carry batches of IDs, while the P2P callbacks report
 * one participant at a time.
 */
public interface RoomStatusUpdateListener {
    void onConnectedToRoom(Room paramRoom);

    void onDisconnectedFromRoom(Room paramRoom);

    void onPeerDeclined(Room paramRoom, List<String> peersWhoDeclined);

    void onPeerInvitedToRoom(Room paramRoom, List<String> peersInvitedToRoom);

    void onPeerJoined(Room paramRoom, List<String> peersJoinedRoom);

    void onPeerLeft(Room paramRoom, List<String> peersWhoLeft);

    void onPeersConnected(Room paramRoom, List<String> peers);

    void onPeersDisconnected(Room paramRoom, List<String> peers);

    void onRoomAutoMatching(Room room);

    void onRoomConnecting(Room room);

    void onP2PConnected(String participantId);

    void onP2PDisconnected(String participantId);
}
