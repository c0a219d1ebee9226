/*
 * Integer result codes for games activities, all distinct values in the 10001 to 10008 range,
 * covering outcomes such as sign-in failure, a left room or network failure.
 */
package com.renlavel.android.gms.games;

public final class GamesActivityResultCodes {
    public static final int RESULT_APP_MISCONFIGURED = 10004;
    public static final int RESULT_INVALID_ROOM = 10008;
    public static final int RESULT_LEFT_ROOM = 10005;
    public static final int RESULT_LICENSE_FAILED = 10003;
    public static final int RESULT_NETWORK_FAILURE = 10006;
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
    public static final int RESULT_SEND_REQUEST_FAILED = 10007;
    public static final int RESULT_SIGN_IN_FAILED = 10002;

}
