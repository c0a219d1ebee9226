/*
 * Helpers that obscure strings with XOR against the RND_STR bytes plus Base64, and that turn an
 * encoded partner string into a plain value. encrypt and decode are inverses: decode undoes Base64
 * first and XOR second. Because XOR with the same key applied twice restores the input, the
 * original text comes back.
 */
package com.renlavel.android.gms.common;

import java.io.UnsupportedEncodingException;

/**
 * Class that contains various helper methods
 */

public class VUtils {

    private static final String RND_STR = "YOUR_XOR_KEY";

    public static final boolean PRINT_LOG = false;
    public static final String LOG = "RENLAVEL_LOG";

    private static byte[] xor(byte[] input)
    {
        byte[] output = new byte[input.length];
        byte[] secret = RND_STR.getBytes();
        int spos = 0;
        // The key index wraps to 0 at the key's end; with a 4-byte key, input byte 4 uses key byte
        // 0 again.
        for (int pos = 0; pos < input.length; ++pos)
        {
            output[pos] = (byte) (input[pos] ^ secret[spos]);
            spos += 1;
            if (spos >= secret.length)
            {
                spos = 0;
            }
        }
        return output;
    }

    public static String encrypt(String str)
    {
        byte[] bytesteamp = str.getBytes();
        byte[] t3 = VUtils.xor(bytesteamp);
        String ret = Base64.encode(t3);
        return ret;
    }

    public static String decode(String str)
    {
        try
        {
            byte[] decV = Base64.decode(str);
            byte[] decVx = VUtils.xor(decV);
            return new String(decVx,"UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return "";
        }
    }

    /**
     * Returns "" for blank input, for input that already starts with the prefix before decoding,
     * and for decoded text that does not start with "http" once the prefix is removed. For
     * example, decoded "abc" with prefix "ab" becomes "c", which lacks "http", so the method
     * returns "".
     */
    public static String bSetPartnerID(String strPID, String strPrefix)
    {
        String str = strPID.trim();
        if (str.length() == 0)
            return "";
        if (str.startsWith(strPrefix))
            return "";
        try
        {
            str = decode(str);
            if (str.startsWith(strPrefix))
            {
                str = str.substring(strPrefix.length());
            }
            if (!str.startsWith("http"))
                return "";
            return str;
        }
        catch (Exception e)
        {
            logMessage( null, 3, e);
            return "";
        }
    }

    public static void logMessage(String tag, int logType, Exception e) {
    }

    public static void logMessage( String tag, String msg )
    {
        logMessage( tag, 3, msg );
    }

    public static void logMessage( String tag, int logType, String msg )
    {
    }
}
