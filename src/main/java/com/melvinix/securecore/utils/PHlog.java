/*
 * Forwards debug messages to Android's Log.d under the given tag.
 */
package com.melvinix.securecore.utils;

import android.util.Log;

public class PHlog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
