/*
 * Stand-in for Tencent X5 (com.tencent.smtt.sdk): a WebView that wraps the platform
 * android.webkit.WebView and hands its events to the X5-style clients below.
 *
 * Added for runs without a browser engine (Robolectric): a registry of pages written in Java.
 * registerPage(urlPrefix, factory) makes loadUrl/postUrl of a URL starting with urlPrefix create
 * the page with the factory instead of loading the URL, with the usual client events around it
 * (onPageStarted, the page is made and handed to onPageCreated, onProgressChanged 100,
 * onPageFinished), posted to the main thread as a real load would be. Other URLs go to the engine.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class WebView extends FrameLayout {

    /** Makes the Java page shown for a URL; postData is null for loadUrl. */
    public interface PageFactory {
        Object create(WebView view, String url, byte[] postData);
    }

    private static final Map<String, PageFactory> pages = new HashMap<>();

    /** Registers the page made for URLs that start with urlPrefix; a null factory removes it. */
    public static void registerPage(String urlPrefix, PageFactory factory) {
        if (factory == null) {
            pages.remove(urlPrefix);
        } else {
            pages.put(urlPrefix, factory);
        }
    }

    private final android.webkit.WebView web;
    private final WebSettings settings;
    private final Handler main = new Handler(Looper.getMainLooper());
    private WebViewClient client;
    private WebChromeClient chromeClient;

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        web = new android.webkit.WebView(context);
        addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebSettings(web.getSettings());
        web.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client != null && client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                if (client != null) client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                if (client != null) client.onPageFinished(WebView.this, url);
            }
        });
        web.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                if (chromeClient != null) chromeClient.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                if (chromeClient != null) chromeClient.onReceivedTitle(WebView.this, title);
            }
        });
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void setWebViewClient(WebViewClient client) {
        this.client = client;
    }

    public void setWebChromeClient(WebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    public void addJavascriptInterface(Object object, String name) {
        web.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        if (!showPage(url, null)) web.loadUrl(url);
    }

    public void postUrl(String url, byte[] postData) {
        if (!showPage(url, postData)) web.postUrl(url, postData);
    }

    public boolean canGoBack() {
        return web.canGoBack();
    }

    public void goBack() {
        web.goBack();
    }

    /** Called on the main thread with each Java page made for a load, before onPageFinished. */
    protected void onPageCreated(Object page) {
    }

    private boolean showPage(final String url, final byte[] postData) {
        if (url.startsWith("javascript:")) return false;
        PageFactory found = null;
        int length = -1;
        for (Map.Entry<String, PageFactory> e : pages.entrySet()) {
            if (url.startsWith(e.getKey()) && e.getKey().length() > length) {
                found = e.getValue();
                length = e.getKey().length();
            }
        }
        if (found == null) return false;
        final PageFactory factory = found;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (client != null) client.onPageStarted(WebView.this, url, null);
                onPageCreated(factory.create(WebView.this, url, postData));
                if (chromeClient != null) chromeClient.onProgressChanged(WebView.this, 100);
                if (client != null) client.onPageFinished(WebView.this, url);
            }
        });
        return true;
    }
}
