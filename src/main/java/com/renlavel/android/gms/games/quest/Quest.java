package com.renlavel.android.gms.games.quest;

/**
 * A quest of a game.
 */
public interface Quest {
}
