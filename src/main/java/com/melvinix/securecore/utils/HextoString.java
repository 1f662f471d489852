/*
 * Converts between bytes and hex. bytes2string and Bytes2HexString share toHex and differ only in
 * lowercase or uppercase digits.
 */
package com.melvinix.securecore.utils;

/**
 * 十六进制与字节互转
 */
public class HextoString {
    private static final char[] LOWER = "0123456789abcdef".toCharArray();
    private static final char[] UPPER = "0123456789ABCDEF".toCharArray();

    public static String bytes2string(byte[] data) {
        return toHex(data, LOWER);
    }

    public static String Bytes2HexString(byte[] data) {
        return toHex(data, UPPER);
    }

    public static byte[] string2bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Each two-character pair is parsed base 16 and narrowed, e.g. "ff" becomes 255, then
            // (byte) -1.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    private static String toHex(byte[] data, char[] digits) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The high nibble comes first, and masking after the signed shift keeps the index in 0
            // to 15, e.g. byte -1 gives "ff".
            out[2 * i] = digits[(data[i] >> 4) & 0x0f];
            out[2 * i + 1] = digits[data[i] & 0x0f];
        }
        return new String(out);
    }
}
