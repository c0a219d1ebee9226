package com.renlavel.android.gms.games;

/**
 * Game notifications.
 */
public interface Notifications {
}
