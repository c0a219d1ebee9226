package com.gardero.mtr.lib;

import android.util.Base64;

/**
 * Turns bytes into request-safe text (Base64, no line breaks). An encoder only.
 */
public class ByteEncoder {
    public static String encode(byte[] data, int off, int len) {
        return Base64.encodeToString(data, off, len, Base64.NO_WRAP);
    }
}
