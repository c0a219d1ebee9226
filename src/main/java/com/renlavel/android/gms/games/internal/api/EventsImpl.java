package com.renlavel.android.gms.games.internal.api;

import com.renlavel.android.gms.games.event.Events;

/**
 * The Events facade.
 */
public final class EventsImpl implements Events {
}
