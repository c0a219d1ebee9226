package com.renlavel.android.gms.games;

/**
 * One level of a player's level ladder, as PlayerLevelInfo holds it.
 */
public final class PlayerLevel {
}
