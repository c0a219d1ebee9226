/*
 * Implements the game-request operations, but every method returns null or 0, or does nothing. No
 * requests are accepted, dismissed, loaded or sent, and no intents or parsed request lists are
 * produced.
 */
package com.renlavel.android.gms.games.internal.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.games.request.GameRequest;
import com.renlavel.android.gms.games.request.OnRequestReceivedListener;
import com.renlavel.android.gms.games.request.Requests;

import java.util.ArrayList;
import java.util.List;

public final class RequestsImpl implements Requests {

	@Override
	public PendingResult<UpdateRequestsResult> acceptRequest(
			RenlavelClient client, String requestId) {
		return null;
	}

	@Override
	public PendingResult<UpdateRequestsResult> acceptRequests(
			RenlavelClient client, List<String> requestIds) {
		return null;
	}

	@Override
	public PendingResult<UpdateRequestsResult> dismissRequest(
			RenlavelClient client, String requestId) {
		return null;
	}

	@Override
	public PendingResult<UpdateRequestsResult> dismissRequests(
			RenlavelClient client, List<String> requestIds) {
		return null;
	}

	@Override
	public ArrayList<GameRequest> getGameRequestsFromBundle(Bundle data) {
		return null;
	}

	@Override
	public ArrayList<GameRequest> getGameRequestsFromInboxResponse(Intent data) {
		return null;
	}

	@Override
	public Intent getInboxIntent(RenlavelClient client) {
		return null;
	}

	/**
	 * Both limits report 0, so callers that check against them will see no allowed lifetime or
	 * payload size.
	 */
	@Override
	public int getMaxLifetimeDays(RenlavelClient client) {
		return 0;
	}

	@Override
	public int getMaxPayloadSize(RenlavelClient client) {
		return 0;
	}

	@Override
	public Intent getSendIntent(RenlavelClient client, int type, byte[] payload,
			int requestLifetimeDays, Bitmap icon, String description) {
		return null;
	}

	@Override
	public PendingResult<LoadRequestsResult> loadRequests(
			RenlavelClient client, int type, int sortOrder, int requestDirections) {
		return null;
	}

	/**
	 * The listener is not stored, so registering or unregistering one has no effect on anything in
	 * this class.
	 */
	@Override
	public void registerRequestListener(RenlavelClient client,
			OnRequestReceivedListener listener) {

	}

	@Override
	public void unregisterRequestListener(RenlavelClient client) {

	}

}
