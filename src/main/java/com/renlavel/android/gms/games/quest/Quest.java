package com.renlavel.android.gms.games.quest;

/**
 * A quest of a game. The service offers no quest data yet, so it carries no members.
 */
public interface Quest {
}
