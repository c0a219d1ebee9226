package com.renlavel.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

/**
 * Any Parcelable implementer must still supply a public static CREATOR for Android to rebuild it.
 */
public interface SafeParcelable extends Parcelable {

    /** Special string that, if set for a string field, indicates that the value is <code>null</code>. */
    public static final String NULL = "SAFE_PARCELABLE_NULL_STRING";
}
