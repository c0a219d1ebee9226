/*
 * Holds a snapshot's data as an in-memory byte array and carries it across Parcel boundaries.
 * writeToParcel writes the array, and CREATOR rebuilds an instance through the protected
 * constructor, which reads that same array back, so the write and the read must stay in step.
 * readFully hands out the stored array.
 */
package com.renlavel.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.renlavel.android.gms.common.internal.safeparcel.SafeParcelable;

import java.io.IOException;

/**
 * A simple (as in not a ref) implementation of a {@link SnapshotContents} containing only
 * information.
 *
 * @hide
 */
public final class SnapshotContentsEntity implements SnapshotContents, SafeParcelable {
    public static final Parcelable.Creator<SnapshotContentsEntity> CREATOR =
            new Parcelable.Creator<SnapshotContentsEntity>() {
                @Override
                public SnapshotContentsEntity createFromParcel(Parcel parcel) {
                    return new SnapshotContentsEntity(parcel);
                }

                @Override
                public SnapshotContentsEntity[] newArray(int size) {
                    // Parcel uses this to size typed arrays when reading them; the slots start out
                    // null.
                    return new SnapshotContentsEntity[size];
                }
            };
    /**
     * Set once by one of the two constructors and never reassigned; it holds null if the public
     * constructor was given null.
     */
    private final byte[] content;

    protected SnapshotContentsEntity(Parcel in) {
        // writeByteArray stores the length itself, so read it back as a whole
        content = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeByteArray writes the length before the bytes, or a marker for null, so
        // createByteArray in the Parcel constructor can rebuild the array, or null, without a
        // separate length field.
        dest.writeByteArray(content);
    }

    public SnapshotContentsEntity(byte[] content) {

        this.content = content;
    }

    @Override
    public byte[] readFully() throws IOException {
        // Returns the stored array itself rather than a copy, so writes by the caller show up in
        // this entity and in anything it is parcelled into later.
        return content;
    }

    @Override
    public void close() {
    }

    @Override
    public int describeContents() {
        // Zero, because writeToParcel writes only plain bytes and no file descriptors.
        return 0;
    }

    @Override
    public ParcelFileDescriptor getParcelFileDescriptor() {
        return null;
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public boolean modifyBytes(int location, byte[] sourceData, int start, int count) {
        return false;
    }

    @Override
    public boolean writeBytes(byte[] data) {
        return false;
    }
}
