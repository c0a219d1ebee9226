package com.renlavel.android.gms.common;

/**
 * Outcome of a client's connection attempt, handed to OnConnectionFailedListener.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;
    /**
     * No player is signed in for the game and the sign-in screen was left without signing in.
     */
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
