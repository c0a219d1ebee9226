/*
 * An outcome object that exposes its Status through getStatus.
 */
package com.renlavel.android.gms.common.api;

public interface Result {
    public Status getStatus();
}
