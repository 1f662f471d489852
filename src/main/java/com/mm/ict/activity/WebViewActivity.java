/*
 * Shows a URL in a JS-bridge WebView. The title comes from the title value or, when that is empty,
 * from which of two fixed addresses the URL contains.
 */
package com.mm.ict.activity;

import android.graphics.Bitmap;

import melvinix.com.github.lzyzsd.jsbridge.BridgeWebView;
import melvinix.com.github.lzyzsd.jsbridge.BridgeWebViewClient;

import com.mm.ict.utils.AndroidUtils;
import com.tencent.smtt.sdk.WebView;

public class WebViewActivity extends BaseActivity {

    BridgeWebView webView;
    String url, title;

    @Override
    protected void afterViews() {
        if (AndroidUtils.isNotEmpty(title)) {
            setTitle(title);
        } else {
            // On this path url must be non-null; any URL that matches neither address gets the
            // third title.
            if (url.contains("http://203.0.113.10:8080/tax/app/businessinfo?token=")) {
                setTitle("工商信息");
            } else if (url.contains("http://203.0.113.10:8080/tax/app/taxinfo?token=")) {
                setTitle("税务信息");
            } else {
                setTitle("我的账单");
            }
        }
        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge client is attached before loadUrl so that it also handles the first page.
        webView.setWebViewClient(new MyWebViewClient(webView));
        //加载需要显示的网页
        webView.loadUrl(url);
    }

    private class MyWebViewClient extends BridgeWebViewClient {
        public MyWebViewClient(BridgeWebView bridgeWebView) {
            super(bridgeWebView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads inside this WebView, and returning true stops the default handling.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
