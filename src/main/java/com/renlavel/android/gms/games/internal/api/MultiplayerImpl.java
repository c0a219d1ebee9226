package com.renlavel.android.gms.games.internal.api;

import com.renlavel.android.gms.games.multiplayer.Multiplayer;

/**
 * Multiplayer has no calls of its own.
 */
public final class MultiplayerImpl implements Multiplayer {
}
