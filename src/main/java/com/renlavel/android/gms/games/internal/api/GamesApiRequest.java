package com.renlavel.android.gms.games.internal.api;

import android.os.Handler;

import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.Result;
import com.renlavel.android.gms.common.api.ResultCallback;
import com.renlavel.android.gms.common.api.Status;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.GamesStatusCodes;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * One call to the games server in ProfileOperationImpl's pattern: the request object holds its
 * section, goes out through VGameUtils.doProcess, maps the answer to a status (0 when reqQuery
 * says success with statuscode 0, 4 when the server could not be reached, 6 otherwise), reads the
 * answer's data and is itself the result that the callback gets on the client's looper.
 */
abstract class GamesApiRequest<R extends Result> extends Games.BaseGamesApiMethodImpl<R> implements PendingResult<R> {

    private ResultCallback<R> resultCallback;

    /**
     * section is the form key the server dispatches on; request is its JSON value.
     */
    GamesApiRequest(RenlavelClient client, String section, JSONObject request) {
        renlavelClient = client;
        requestType = section;
        currentGameId = Games.GamesMetadata.getCurrentGame(client).getApplicationId();
        serverParams = new HashMap<String, Object>();
        serverParams.put(section, request);
    }

    /**
     * Builds a request section from its action and key/value pairs.
     */
    static JSONObject section(String action, Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            object.put("action", action);
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    PendingResult<R> send() {
        VGameUtils.getinstance().doProcess(renlavelClient, this);
        return this;
    }

    /**
     * Reads a successful answer into this result; a throw makes the call fail with status 6.
     */
    abstract void parse(String response) throws Exception;

    @Override
    public HashMap<String, Object> getServerparams() {
        return serverParams;
    }

    @Override
    public synchronized Status getStatus() {
        return currentstatus;
    }

    @Override
    public void setStatus(Status status, String response) {
        int code = GamesStatusCodes.STATUS_INTERNAL_ERROR;
        String message = "";
        if (status.getStatusCode() == 0 && response != null && !response.equals("")) {
            try {
                JSONObject reqQuery = new JSONObject(response).getJSONObject("reqQuery");
                message = reqQuery.optString("msg", "");
                if (reqQuery.getString("status").trim().equalsIgnoreCase("success") && reqQuery.optInt("statuscode", 0) == 0) {
                    parse(response);
                    code = GamesStatusCodes.STATUS_OK;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (status.getStatusCode() == 6) {
            code = GamesStatusCodes.STATUS_NETWORK_ERROR_NO_DATA;
        }
        synchronized (this) {
            currentstatus = GamesStatusCodes.createStatusInstance(code, message);
            notifyAll();
            deliver();
        }
    }

    private synchronized void deliver() {
        if (currentstatus == null || resultCallback == null || renlavelClient.getLooper() == null) {
            return;
        }
        final ResultCallback<R> callback = resultCallback;
        resultCallback = null;
        new Handler(renlavelClient.getLooper()).post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                callback.onResult((R) GamesApiRequest.this);
            }
        });
    }

    @Override
    public R await() {
        return await(30, TimeUnit.SECONDS);
    }

    /**
     * Waits on the calling thread until the answer is in or the time is up.
     */
    @Override
    @SuppressWarnings("unchecked")
    public synchronized R await(long time, TimeUnit units) {
        long end = System.currentTimeMillis() + units.toMillis(time);
        try {
            while (currentstatus == null && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return (R) this;
    }

    @Override
    public void addBatchCallback(BatchCallback callback) {
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isCanceled() {
        return false;
    }

    @Override
    public synchronized void setResultCallback(ResultCallback<R> callback) {
        resultCallback = callback;
        deliver();
    }

    @Override
    public void setResultCallback(ResultCallback<R> callback, long time, TimeUnit units) {
        setResultCallback(callback);
    }
}
