/*
 * Callback that receives each real-time message delivered to the listener.
 */
package com.renlavel.android.gms.games.multiplayer.realtime;

public interface RealTimeMessageReceivedListener {
    void onRealTimeMessageReceived(RealTimeMessage message);
}
