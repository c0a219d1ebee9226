package com.renlavel.android.gms.games.internal.api;

import com.renlavel.android.gms.games.Notifications;

/**
 * The Notifications facade.
 */
public final class NotificationsImpl implements Notifications {
}
