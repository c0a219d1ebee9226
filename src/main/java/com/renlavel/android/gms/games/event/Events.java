package com.renlavel.android.gms.games.event;

/**
 * Game events.
 */
public interface Events {
}
