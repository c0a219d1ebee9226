/*
 * Receives a finished Result of type R through onResult.
 */
package com.renlavel.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    public void onResult(R result);
}
