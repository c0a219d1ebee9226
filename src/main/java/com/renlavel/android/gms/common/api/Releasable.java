/*
 * Lets the holder of a resource free it by calling release.
 */
package com.renlavel.android.gms.common.api;

public interface Releasable {
    public void release();
}
