/*
 * Declares game request calls: accepting or dismissing one request or a list, turning a Bundle or
 * an inbox response Intent into GameRequest lists, inbox and send Intents, lifetime and payload
 * limits, loading requests, and listener registration.
 */
package com.renlavel.android.gms.games.request;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Game request calls, in the shape RequestsImpl implements.
 */
public interface Requests {

    /**
     * Single and list forms of accept and dismiss all return UpdateRequestsResult.
     */
    PendingResult<UpdateRequestsResult> acceptRequest(RenlavelClient client, String requestId);

    PendingResult<UpdateRequestsResult> acceptRequests(RenlavelClient client, List<String> requestIds);

    PendingResult<UpdateRequestsResult> dismissRequest(RenlavelClient client, String requestId);

    PendingResult<UpdateRequestsResult> dismissRequests(RenlavelClient client, List<String> requestIds);

    ArrayList<GameRequest> getGameRequestsFromBundle(Bundle data);

    ArrayList<GameRequest> getGameRequestsFromInboxResponse(Intent data);

    Intent getInboxIntent(RenlavelClient client);

    /**
     * Both limits come back directly as plain ints rather than PendingResults.
     */
    int getMaxLifetimeDays(RenlavelClient client);

    int getMaxPayloadSize(RenlavelClient client);

    Intent getSendIntent(RenlavelClient client, int type, byte[] payload, int requestLifetimeDays, Bitmap icon, String description);

    PendingResult<LoadRequestsResult> loadRequests(RenlavelClient client, int type, int sortOrder, int requestDirections);

    void registerRequestListener(RenlavelClient client, OnRequestReceivedListener listener);

    /**
     * Names no listener; unregistering is by client alone.
     */
    void unregisterRequestListener(RenlavelClient client);

    /**
     * Neither result type adds anything to Result here.
     */
    interface UpdateRequestsResult extends Result {
    }

    interface LoadRequestsResult extends Result {
    }
}
