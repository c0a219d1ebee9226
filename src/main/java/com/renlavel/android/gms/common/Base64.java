/*
 * Converts between byte arrays and standard Base64 text with '=' padding, using the A–Z, a–z, 0–9,
 * '+' and '/' alphabet. encode walks the input in 3-byte steps and has encodeBlock turn each step
 * into four characters through getChar. decode packs each group of four characters back into up to
 * three bytes through getValue.
 */
package com.renlavel.android.gms.common;

public class Base64 {

    public static String encode(byte[] origdata) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < origdata.length; i += 3) {
            char[] block = encodeBlock(origdata, i);
            sb.append(block);
        }
        return sb.toString();
    }

    protected static char[] encodeBlock(byte[] origdata, int startdx)
    {
        // maxdx is the index of the last byte in this block, capped at 2; with 4 bytes in total
        // and startdx 3 it is 0, so only one byte feeds val.
        int maxdx = origdata.length-startdx-1;
        if (maxdx >= 2) maxdx = 2;

        int val = 0;
        for (int i = 0; i <= maxdx; i++) {
            int temp = origdata[startdx+i];
            // Java bytes are signed, so -1 becomes 255 before it is shifted into the 24-bit value.
            if (temp < 0) temp = temp+256;
            val = val + (temp << ((2 - i) * 8));
        }

        char[] digits = new char[4];
        for (int i = 0; i < 4; i++) {
            digits[i] = getChar((val >>> ((3-i)*6)) & 0x3f);
        }

        // One input byte fills only two digits and two bytes fill three, so the unused trailing
        // digits become '='.
        if (maxdx < 1) digits[2] = '=';
        if (maxdx < 2) digits[3] = '=';

        return digits;
    }

    public static byte[] decode(String enc) {
        enc = enc.replaceAll("\\s", "");
        while (enc.length() % 4 != 0) enc += "=";
        int paddingCount = 0;
        for (int i = enc.length()-1; i >= 0 && enc.charAt(i) == '='; i--) {
            ++paddingCount;
        }

        // Four characters hold three bytes, minus one per trailing '='; "QQ==" gives 3 - 2 = 1
        // byte.
        byte[] dec = new byte[((enc.length()*6)/8) - paddingCount];
        int dx = 0;
        for (int i = 0; i < enc.length(); i+=4) {
            int val = (getValue(enc.charAt(i)) << 18) +
                    (getValue(enc.charAt(i+1)) << 12) +
                    (getValue(enc.charAt(i+2)) << 6) +
                    getValue(enc.charAt(i+3));
            for (int j = 0; j < 3; j++) {
                // Stops before writing bytes that come only from padding.
                if (dx+j >= dec.length) break;
                dec[dx+j] = (byte)((val >> ((2-j)*8)) & 0xff);
            }
            dx+=3;
        }
        return dec;
    }

    protected static char getChar(int i)
    {
        if (i >= 0 && i <= 25) return (char)('A'+i);
        else if (i >= 26 && i <= 51) return (char)('a'+i-26);
        else if (i >= 52 && i <= 61) return (char)('0'+i-52);
        else if (i == 62) return '+';
        else if (i == 63) return '/';
        else  return '?';
    }

    protected static int getValue(char c)
    {
        if (c >= 'A' && c <= 'Z') return c-'A';
        else if (c >= 'a' && c <= 'z') return c-'a'+26;
        else if (c >= '0' && c <= '9') return c-'0'+52;
        else if (c == '+') return 62;
        else if (c == '/') return 63;
        else if (c == '=') return 0;
        else return -1;
    }

}
