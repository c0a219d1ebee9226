package com.renlavel.android.gms.games;

/**
 * Game notifications. The first commit calls nothing on it.
 */
public interface Notifications {
}
