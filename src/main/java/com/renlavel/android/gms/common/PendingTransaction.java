package com.renlavel.android.gms.common;

import android.os.Parcelable;

import com.renlavel.android.gms.common.data.Freezable;

/**
 * Data interface representing a pending transaction.
 */
public interface PendingTransaction extends Parcelable,
        Freezable<PendingTransaction> {

    /**
     * Get the pending ID
     */
    public String getPendingID();
    /**
     * Get the request type
     */
    public String getRequestType();

    /**
     * Gets the pending value.
     */
    public String getPendingValue();

    /**
     * Gets the transaction date
     */
    public String getDate();
    
    /**
     * Gets the transaction timestamp
     */
    public long getTimestamp();
}
