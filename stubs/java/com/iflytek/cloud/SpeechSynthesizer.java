// Stand-in for iFlytek MSC (com.iflytek.cloud): a text "speaker" with no audio. startSpeaking reports
// onSpeakBegin, one onSpeakProgress per character and onCompleted(null) on the main thread, taking a
// time per character set by the SPEED parameter (0-100, default 50: 200 ms a character).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private boolean speaking;

    private SpeechSynthesizer() {
    }

    /** null until SpeechUtility.createUtility has run */
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInit(0));
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        speaking = true;
        int speed = 50;
        try {
            speed = Math.max(1, Math.min(100, Integer.parseInt(params.get(SpeechConstant.SPEED))));
        } catch (NumberFormatException e) {
            // no or bad SPEED: default
        }
        long perChar = 200L * 50 / speed;
        int length = text.length();
        main.post(listener::onSpeakBegin);
        for (int i = 0; i < length; i++) {
            int pos = i;
            main.postDelayed(() -> listener.onSpeakProgress((pos + 1) * 100 / length, pos, pos + 1), perChar * (i + 1));
        }
        main.postDelayed(() -> {
            speaking = false;
            listener.onCompleted(null);
        }, perChar * length + 1);
        return 0;
    }

    public void stopSpeaking() {
        main.removeCallbacksAndMessages(null);
        speaking = false;
    }

    /** stops speaking and lets the engine go, as the SDK's destroy() does */
    public boolean destroy() {
        stopSpeaking();
        return true;
    }

    public boolean isSpeaking() {
        return speaking;
    }
}
