package com.renlavel.android.gms.games.snapshot;

import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import java.io.IOException;

/**
 * Interface for content that is part of a snapshot.
 */
public interface SnapshotContents extends Parcelable {

    /**
     * Returns a {@link ParcelFileDescriptor} object that provides access to the data of
     * the file associated with this snapshot.
     */
    ParcelFileDescriptor getParcelFileDescriptor();

    /**
     * Returns the data of this snapshot as a byte array. An IO exception may be thrown if
     * there is a problem reading it.
     */
    byte[] readFully() throws IOException;

    /**
     * Modifies the contents of the snapshot starting at a given offset.
     *
     * @param location   The offset of snapshot file to modify.
     * @param sourceData The array of bytes to write to the file.
     * @param start      The offset of the first byte in the array to write.
     * @param count      The number of bytes to write.
     * @return true if successful
     */
    boolean modifyBytes(int location, byte[] sourceData, int start, int count);

    /**
     * Replaces the data of this snapshot with the data contained in the data array.
     *
     * @param data The data to write to the file.
     * @return true if successful
     */
    boolean writeBytes(byte[] data);

    /**
     * Closes this data.
     */
    void close();
    
    /** Returns true if this snapshot has been closed. */
    boolean isClosed();
}
