package com.renlavel.android.gms.games.internal.api;

import com.renlavel.android.gms.games.event.Events;

/**
 * Events has no calls yet.
 */
public final class EventsImpl implements Events {
}
