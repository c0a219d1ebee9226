package com.renlavel.android.gms.games.request;

import com.renlavel.android.gms.common.data.DataHolder;

/**
 * Helper functions to retrieve data for game requests.
 */
public final class GameRequestBuffer {

    /**
     * Creates a GameRequestBuffer for the given data holder. The holder is not kept.
     */
    public GameRequestBuffer(DataHolder dataHolder) {
    }

    /**
     * The column which has the request's external ID.
     */
    protected String getExternalRequestIdColumn() {
        // Fixed column key. Callers look up a request's external ID under this exact name.
        return "external_request_id";
    }

    /**
     * Returns the game request at the given row and column number. Always null here.
     */
    protected GameRequest getGameRequest(int row, int column) {
        return null;
    }
}
