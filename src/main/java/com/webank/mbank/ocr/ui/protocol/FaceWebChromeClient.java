/*
 * Sends page JavaScript console output to the log and turns prompt() calls into a small command
 * channel. A prompt whose text reads action:agree, once braces and double quotes are stripped,
 * makes the owning FaceProtocalActivity run its b() method. Every prompt is answered with an empty
 * string, so the page never waits for user input.
 */
package com.webank.mbank.ocr.ui.protocol;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.webank.mbank.ocr.ui.FaceProtocalActivity;
import com.webank.normal.tools.WLogger;

public class FaceWebChromeClient extends WebChromeClient {
    private FaceProtocalActivity activity;

    public FaceWebChromeClient(FaceProtocalActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage.message() != null) {
            WLogger.d("FaceWebChromeClient", String.format("%s: Line %d : %s",
                    consoleMessage.sourceId(), consoleMessage.lineNumber(), consoleMessage.message()));
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               JsResult result) {

        return super.onJsConfirm(view, url, message, result);
    }


    @Override
    public boolean onJsPrompt(WebView view, String url, String message,String defaultValue,final JsPromptResult result) {

        String jsonStr;
        WLogger.d("FaceWebChromeClient", "plugin onJsPrompt called:" + message);
        //获得返回结果
        if (message != null) {
            // Strips characters instead of parsing JSON, so {"action":"agree"} becomes
            // action:agree. Any extra key, space or different order makes the startsWith and
            // equals checks below fail.
            jsonStr = message.replaceAll("\\{", "").replaceAll("\\}", "").replaceAll("\"", "");
            WLogger.d("FaceWebChromeClient", "jsonStr=" + jsonStr);
            if (jsonStr.startsWith("action:")) {
                WLogger.d("FaceWebChromeClient", "jsonStr action right");
                String actionStr = jsonStr.substring("action:".length());
                if (actionStr.equals("agree")) {
                    WLogger.d("FaceWebChromeClient", "user agreed protocal!");
                    activity.b();
                }
            }
        }
        // Confirming and returning true marks the prompt as handled, so no dialog is shown and the
        // page's prompt() returns an empty string.
        result.confirm("");
        return true;
    }
}
