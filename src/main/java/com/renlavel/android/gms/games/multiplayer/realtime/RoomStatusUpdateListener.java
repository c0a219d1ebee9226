/*
 * Callbacks for room connection and membership changes. They report this side connecting or
 * disconnecting, peers being invited, declining, joining, leaving, connecting or disconnecting as
 * id lists, the room auto-matching or connecting, and P2P changes per participant id.
 */
package com.renlavel.android.gms.games.multiplayer.realtime;

import java.util.List;

public interface RoomStatusUpdateListener {
    void onConnectedToRoom(Room room);

    void onDisconnectedFromRoom(Room room);

    void onPeerDeclined(Room room, List<String> peersWhoDeclined);

    void onPeerInvitedToRoom(Room room, List<String> peersInvitedToRoom);

    void onPeerJoined(Room room, List<String> peersJoinedRoom);

    void onPeerLeft(Room room, List<String> peersWhoLeft);

    void onPeersConnected(Room room, List<String> peers);

    void onPeersDisconnected(Room room, List<String> peers);

    void onRoomAutoMatching(Room room);

    void onRoomConnecting(Room room);

    void onP2PConnected(String participantId);

    void onP2PDisconnected(String participantId);
}
