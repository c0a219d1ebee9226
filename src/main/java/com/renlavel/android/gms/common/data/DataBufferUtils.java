/*
 * Helpers over DataBuffer: freezeAndClose copies every item out in frozen form and then closes the
 * buffer, and hasData tests whether a buffer holds anything.
 */
package com.renlavel.android.gms.common.data;

import java.util.ArrayList;
import java.util.Iterator;

public class DataBufferUtils {
    public static <T, E extends Freezable<T>> ArrayList<T> freezeAndClose(DataBuffer<E> dataBuffer) {
        ArrayList<T> arrayList = new ArrayList<T>(dataBuffer.getCount());
        try {
            Iterator<E> iterator = dataBuffer.iterator();
            while (iterator.hasNext()) {
                arrayList.add(iterator.next().freeze());
            }
        } finally {
            // Closing sits in finally, so the buffer is closed even if iteration or freeze throws;
            // the list capacity taken from getCount is only a sizing hint.
            dataBuffer.close();
        }
        return arrayList;
    }

    public static boolean hasData(DataBuffer<?> dataBuffer) {
        // A null buffer and a count of zero both give false.
        return dataBuffer != null && dataBuffer.getCount() > 0;
    }

    public static boolean hasNextPage(DataBuffer<?> dataBuffer) {
        return false;
    }

    public static boolean hasPrevPage(DataBuffer<?> dataBuffer) {
        return false;
    }
}
