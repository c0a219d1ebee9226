package com.renlavel.android.gms.games.multiplayer;

/**
 * Multiplayer in general; real-time and turn-based play have their own facades.
 */
public interface Multiplayer {
}
