package com.renlavel.android.gms.games.request;

/**
 * A listener for whenever a new request has been received.
 */
public interface OnRequestReceivedListener {

    /**
     * Notification that a request has been received
     *
     * @param request the new request data
     */
    void onRequestReceived(GameRequest request);

    /**
     * Notification that a request has been removed
     *
     * @param requestId original requestID of the request that was removed
     */
    void onRequestRemoved(String requestId);
}
