/*
 * Wraps Android Base64: Decoder accepts the default alphabet with line breaks, and Encode returns
 * single-line Base64 as a UTF-8 string.
 */
package ph.c;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Code {

    public static byte[] Decoder(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static String Encode(byte[] data) throws UnsupportedEncodingException {
        return new String(Base64.encode(data, Base64.NO_WRAP), "UTF-8");
    }
}
