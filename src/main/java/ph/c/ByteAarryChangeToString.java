/*
 * Turns a byte array into lowercase hexadecimal text, two digits per byte.
 */
package ph.c;

public class ByteAarryChangeToString {

    /** 字节转十六进制（小写） */
    public static String toHexString1(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking with 0x0f keeps negative bytes correct, so -1 gives ff.
            sb.append(Character.forDigit((b >> 4) & 0x0f, 16)).append(Character.forDigit(b & 0x0f, 16));
        }
        return sb.toString();
    }
}
