package com.renlavel.android.gms.games.request;

/**
 * A gift or wish request between players.
 */
public interface GameRequest {
}
