package com.renlavel.processing;

/**
 * Payload transform for rooms whose server config carries a "cne" key. No transform is defined for
 * any key, so messages pass through unchanged.
 */
public class VProcess_Req_Res {

    public static String encode(byte[] key, String prefix, String message) {
        return message;
    }

    public static String decode(byte[] key, String message) {
        return message;
    }
}
