/*
 * Holds one pending transaction's id, request type, value, date and timestamp as set in the
 * constructor and returns them through the PendingTransaction getters. freeze returns this same
 * object and isDataValid always reports true, so a frozen result shares its fields with the
 * original.
 */
package com.renlavel.android.gms.common;

import android.os.Parcel;

import com.renlavel.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * Data model encapsulating the data of a pending transaction.
 */

public class PendingTransactionEntity implements SafeParcelable, PendingTransaction {

    private String pendingID = "";
    private String requestType = "";
    private String pendingValue = "";
    private String date = "";
    private long timestamp = 0;

    /**
     * Every field is overwritten here, so the "" and 0 defaults never survive construction; null
     * arguments are stored as given.
     */
    public PendingTransactionEntity(String pendingID, String requestType, String pendingValue, String date, long timestamp) {
        this.pendingID = pendingID;
        this.requestType = requestType;
        this.pendingValue = pendingValue;
        this.date = date;
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getPendingID() {
        return pendingID;
    }

    @Override
    public String getRequestType() {
        return requestType;
    }

    @Override
    public String getPendingValue() {
        return pendingValue;
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    @Override
    public PendingTransaction freeze() {
        return this;
    }

    @Override
    public boolean isDataValid() {
        return true;
    }
}
