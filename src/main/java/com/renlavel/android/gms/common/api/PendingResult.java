/*
 * Describes a result delivered later. Callers either block with await, optionally with a timeout
 * in a given TimeUnit, or register a ResultCallback. Batch callbacks receive a Status, and cancel
 * and isCanceled track cancellation.
 */
package com.renlavel.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public interface PendingResult<R extends Result> {
    public interface BatchCallback {
        public void onBatchComplete(Status status);
    }

    public R await();

    public R await(long timeout, TimeUnit unit);

    public void addBatchCallback(BatchCallback callback);

    void cancel();

    boolean isCanceled();

    public void setResultCallback(ResultCallback<R> callback);

    public void setResultCallback(ResultCallback<R> callback, long timeout, TimeUnit unit);
}
