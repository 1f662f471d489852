/*
 * Forwards messages to Logcat, turning a null message into the text null.
 */
package ph.c;

import android.util.Log;

/**
 * 日志
 */
public class PHlog {
    private static final String TAG = "PHlog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
