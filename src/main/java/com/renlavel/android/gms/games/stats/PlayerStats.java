package com.renlavel.android.gms.games.stats;

/**
 * Statistics of a player. The service offers no stats yet, so it carries no members.
 */
public interface PlayerStats {
}
