/*
 * Carries one payment or status request as public string fields with set defaults and flattens it
 * into a Parcel so it can travel as an Intent extra. The reading constructor and writeToParcel
 * must handle the fields in one order.
 */
package com.gardero.mtr.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment or status request handed to PaymentManager.startPayment and passed between activities
 * as "MTRUSS_PAY_OBJ". After a paid answer it carries the purchase data and its signature.
 */
public class CheckRequest implements Parcelable {
    public boolean online = true;
    public String extraInfo = "";
    public String statusText = "";
    public String timeout = "10000";
    public String command = "CHK";
    public String message = "NOMSG";
    public String purchaseDataBase64 = "";
    public String signature = "";
    public String appId = "";
    public String appSecret = "";

    public CheckRequest() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding a field to only one
     * side shifts every later value. A string written as null comes back as null, not as its
     * default.
     */
    protected CheckRequest(Parcel in) {
        // The boolean travels as an int: 1 reads as true, and any other value, 0 included, reads
        // as false.
        online = in.readInt() == 1;
        extraInfo = in.readString();
        statusText = in.readString();
        timeout = in.readString();
        command = in.readString();
        message = in.readString();
        purchaseDataBase64 = in.readString();
        signature = in.readString();
        appId = in.readString();
        appSecret = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(online ? 1 : 0);
        dest.writeString(extraInfo);
        dest.writeString(statusText);
        dest.writeString(timeout);
        dest.writeString(command);
        dest.writeString(message);
        dest.writeString(purchaseDataBase64);
        dest.writeString(signature);
        dest.writeString(appId);
        dest.writeString(appSecret);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<CheckRequest> CREATOR = new Creator<CheckRequest>() {
        @Override
        public CheckRequest createFromParcel(Parcel in) {
            return new CheckRequest(in);
        }

        @Override
        public CheckRequest[] newArray(int size) {
            return new CheckRequest[size];
        }
    };
}
