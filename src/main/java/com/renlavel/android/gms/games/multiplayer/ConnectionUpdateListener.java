package com.renlavel.android.gms.games.multiplayer;

/**
 * Callbacks for when the state of a connection with room changes.
 */
public interface ConnectionUpdateListener {

    /**
     * Called when the room connection is established.
     */
    public void onConnected();

    /**
     * Called when the client lost connection to the room, but the connection is being recovered.
     */
    public void onConnectionLostRetrying();
}
