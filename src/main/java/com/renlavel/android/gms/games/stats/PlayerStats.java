package com.renlavel.android.gms.games.stats;

/**
 * Statistics of a player.
 */
public interface PlayerStats {
}
