package com.renlavel.android.gms.games.request;

/**
 * A gift or wish request between players. The service offers no request data yet, so it carries
 * no members.
 */
public interface GameRequest {
}
