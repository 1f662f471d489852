// Stand-in for iFlytek MSC (com.iflytek.cloud): the SDK's one-time setup with the app's "appid=..."
// parameters; synthesizers can only be made after it.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }

    static synchronized SpeechUtility getUtility() {
        return utility;
    }
}
