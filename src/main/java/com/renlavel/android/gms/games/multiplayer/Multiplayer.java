package com.renlavel.android.gms.games.multiplayer;

/**
 * Multiplayer in general. The first commit calls nothing on it; real-time and turn-based play
 * have their own facades.
 */
public interface Multiplayer {
}
