package com.renlavel.android.gms.games;

import com.renlavel.android.gms.common.api.Status;

/**
 * Status codes of the games service's results.
 */
public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
    /**
     * The server could not be reached.
     */
    public static final int STATUS_NETWORK_ERROR_NO_DATA = 4;
    /**
     * The server was reached but refused the call or answered with something unreadable.
     */
    public static final int STATUS_INTERNAL_ERROR = 6;
    public static final int STATUS_SIGN_OUT_FAILED = 7003;

    public static Status createStatusInstance(int statusCode) {
        return new Status(statusCode, "");
    }

    public static Status createStatusInstance(int statusCode, String message) {
        return new Status(statusCode, message);
    }
}
