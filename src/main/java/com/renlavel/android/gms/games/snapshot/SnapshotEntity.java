/*
 * Pairs a snapshot's metadata with its contents and carries both across Parcel boundaries.
 * writeToParcel writes the metadata and then the contents with writeValue, and the Parcel
 * constructor reads them back in that same order. Swapping either order would cast the wrong
 * object. Both fields are final and are set only in the constructors.
 */
package com.renlavel.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

import com.renlavel.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * A simple (as in not a ref) implementation of a {@link Snapshot} containing only information.
 *
 * @hide
 */
public final class SnapshotEntity implements Snapshot, SafeParcelable {

    private final SnapshotMetadata snapshotMetaData;
    private final SnapshotContents snapshotContents;

    public static final Parcelable.Creator<SnapshotEntity> CREATOR = new Parcelable.Creator<SnapshotEntity>() {
        @Override
        public SnapshotEntity createFromParcel(Parcel parcel) {
            return new SnapshotEntity(parcel);
        }

        @Override
        public SnapshotEntity[] newArray(int size) {
            return new SnapshotEntity[size];
        }
    };

    /**
     * Keeps the given references as they are, without copying; null is accepted for either one.
     */
    public SnapshotEntity(SnapshotMetadata snapshotMetaData, SnapshotContents snapshotContents) {
        this.snapshotMetaData = snapshotMetaData;
        this.snapshotContents = snapshotContents;
    }

    @Override
    public SnapshotMetadata getMetadata() {
        return snapshotMetaData;
    }

    @Override
    public SnapshotContents getSnapshotContents() {
        return snapshotContents;
    }

    @Override
    public int describeContents() {
        // Zero, because neither value written by writeToParcel is flagged here as holding file
        // descriptors.
        return 0;
    }

    @Override
    public Snapshot freeze() {
        return null;
    }

    @Override
    public boolean isDataValid() {
        return false;
    }

    protected SnapshotEntity(Parcel in) {
        // readValue rebuilds whatever type was written, so the cast holds only if the first value
        // written implements SnapshotMetadata; each read uses its interface's class loader to find
        // the concrete class.
        snapshotMetaData = (SnapshotMetadata) in.readValue(SnapshotMetadata.class.getClassLoader());
        snapshotContents = (SnapshotContents) in.readValue(SnapshotContents.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before each value so readValue can recreate it; each value
        // must be of a type writeValue supports, such as a Parcelable.
        dest.writeValue(snapshotMetaData);
        dest.writeValue(snapshotContents);
    }
}
