/*
 * Parcelable type that writes nothing to a parcel and reports no special contents.
 */
package com.renlavel.android.gms.common.data;

import android.os.Parcel;

import com.renlavel.android.gms.common.internal.safeparcel.SafeParcelable;

public final class DataHolder implements SafeParcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }
}
