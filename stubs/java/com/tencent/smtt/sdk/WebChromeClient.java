/*
 * Stand-in for Tencent X5 (com.tencent.smtt.sdk): progress and title events of a WebView.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
