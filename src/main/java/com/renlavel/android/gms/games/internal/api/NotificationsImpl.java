package com.renlavel.android.gms.games.internal.api;

import com.renlavel.android.gms.games.Notifications;

/**
 * Notifications has no calls yet.
 */
public final class NotificationsImpl implements Notifications {
}
