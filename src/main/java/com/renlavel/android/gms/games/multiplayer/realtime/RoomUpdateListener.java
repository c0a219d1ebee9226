package com.renlavel.android.gms.games.multiplayer.realtime;

/**
 * Room-level results. onLeftRoom passes a String where the others pass a Room.
 */
public interface RoomUpdateListener {
    void onJoinedRoom(int paramInt, Room room);

    void onLeftRoom(int paramInt, String paramString);

    void onRoomConnected(int paramInt, Room room);

    void onRoomCreated(int paramInt, Room room);
}
