/*
 * Aliases for HextoString: byteToHex gives uppercase hex, and hexToByte decodes two characters per
 * byte.
 */
package com.melvinix.securecore.utils;

public class Util {

    public static String byteToHex(byte[] data) {
        return HextoString.Bytes2HexString(data);
    }

    public static byte[] hexToByte(String hex) {
        return HextoString.string2bytes(hex);
    }
}
