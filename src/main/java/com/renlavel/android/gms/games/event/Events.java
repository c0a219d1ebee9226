package com.renlavel.android.gms.games.event;

/**
 * Game events. The first commit calls none, so the service offers no event call yet.
 */
public interface Events {
}
