/*
 * Configures a BridgeWebView for licence and certificate pages and builds the URLs it loads. init
 * must run first. It records the activity, view, chrome client, type and the static
 * SafeCoreListen, then enables JavaScript, DOM storage, a database and an app cache. It also
 * installs a default bridge handler and passes the view to SafeBridge.jsInit. The load methods use
 * that stored state: loadUrlOfLicence adds a timestamp and Base64 app data to the URL, and
 * loadUrlOfCert posts data after a cache check. The two loadUrlLicenceNative overloads open
 * webActivity instead, passing the data as intent extras.
 */
package ph.a;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.Toast;

import melvinix.com.github.lzyzsd.jsbridge.BridgeHandler;
import melvinix.com.github.lzyzsd.jsbridge.BridgeWebView;
import melvinix.com.github.lzyzsd.jsbridge.CallBackFunction;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import ph.b.SafeCoreListen;
import ph.b.isCachePage;
import ph.c.Base64Code;
import ph.c.PHlog;

public class loadPage {
    public BridgeWebView webView;
    private String type;
    private WebChromeClient webChromeClient;
    private Activity activity;

    /**
     * Static, so the most recent init call replaces the listener for every instance;
     * loadUrlOfLicence reads it.
     */
    public static SafeCoreListen safeCoreListen;
    private WebSettings settings;
    private static final String APP_CACAHE_DIRNAME = "/data/data/package_name/cache/webviewCache";

    public boolean init(Activity webviewAct, WebChromeClient chromeClient, String ispublicCert, SafeCoreListen safeListen, BridgeWebView web) {
        // Stays true only if all three permissions are held on M or later. It becomes init's
        // return value, even though the view setup below still runs when it is false.
        Boolean permission = true;
        try {
            // Allows every operation on the calling thread, including network and disk access on
            // the main thread. Any failure to set the policy is ignored.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        } catch (Exception e) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
            for (int i = 0; i < permissions.length; i++) {
                String permissionResult = permissions[i];
                if (webviewAct.checkSelfPermission(permissionResult) != PackageManager.PERMISSION_GRANTED) {
                    permission = false;
                    // Requests the full array, not just the missing permission, and can do so once
                    // for each missing permission within this loop.
                    webviewAct.requestPermissions(permissions, REQUEST_CODE_CONTACT);
                }
            }
        }
        {
            try {
                this.activity = webviewAct;
                this.webView = web;
                webChromeClient = chromeClient;
                safeCoreListen = safeListen;
                this.type = ispublicCert;
                PHlog.d("赋过值得tyoe:" + this.type);
                PHlog.d("赋过值得tyoes:" + this.type);
                settings = web.getSettings();

                settings.setJavaScriptEnabled(true);
                // Exposes the activity object to page JavaScript under the name android.
                webView.addJavascriptInterface(webviewAct, "android");
                web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                web.getSettings().setDatabasePath(APP_CACAHE_DIRNAME);
                web.getSettings().setAppCachePath(APP_CACAHE_DIRNAME);
                web.getSettings().setDomStorageEnabled(true);
                web.getSettings().setDatabaseEnabled(true);
                web.getSettings().setAppCacheEnabled(true);

                web.getSettings().setTextZoom(100);
                web.getSettings().setSupportZoom(true);
                web.getSettings().setUseWideViewPort(true);
                web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                web.getSettings().setLoadWithOverviewMode(true);

                web.setWebChromeClient(chromeClient);
                web.setDefaultHandler(new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Answers every bridge message that has no registered handler with an
                        // empty string.
                        function.onCallBack("");

                    }

                });
                // Sends an empty message to the page; the reply callback ignores whatever comes
                // back.
                web.send("", new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
                SafeBridge.jsInit(webviewAct, webView, safeListen);

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during setup makes init return false, whatever the permission
                // state.
                return false;
            }

            if (!permission) {
                Toast.makeText(webviewAct, "请先同意所需要的相关权限loadpage", Toast.LENGTH_LONG).show();
            }
        }
        return permission;
    }

    public void loadUrlOfLicence(final String authUrl, final String sendData) throws Exception {
        // The current time in milliseconds, used as the dates parameter in both places below.
        String synDate = "" + (new Date().getTime());
        String urlStr;
        if (authUrl.indexOf("/#") != -1) {
            urlStr = authUrl.replace("/#", "?dates=" + synDate + "/#");
        } else if (authUrl.indexOf("#") != -1) {
            urlStr = authUrl.replace("#", "?dates=" + synDate + "#");
        } else {
            urlStr = authUrl;
        }
        try {
            if (urlStr.indexOf("&") != -1 || urlStr.substring(urlStr.lastIndexOf("#") + 1).indexOf("?") != -1) {
                // appData is Base64 of the string's bytes in the platform default charset.
                urlStr += "&appData=" + Base64Code.Encode(sendData.getBytes()) + "&dates=" + synDate;
            } else {
                urlStr += "?&appData=" + Base64Code.Encode(sendData.getBytes()) + "&dates=" + synDate;
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // Passes the raw data to the static listener before the page loads. Any exception it
            // throws is ignored, so loading still happens.
            safeCoreListen.initData(sendData, activity);
        } catch (Exception e) {

        }
        webView.loadUrl(urlStr);
    }

    /**
     * Starts webActivity with appData, acceptActivity and url extras. webActivity stops with a
     * toast if any of them is empty.
     */
    public void loadUrlLicenceNative(Activity activity, String data, String url, String acceptAct) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("appData", data);
        bundle.putString("acceptActivity", acceptAct);
        bundle.putString("url", url);
        intent.putExtras(bundle);
        intent.setClass(activity, webActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Same as the overload above, with an added title extra.
     */
    public void loadUrlLicenceNative(Activity activity, String data, String url, String acceptAct, String title) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("appData", data);
        bundle.putString("acceptActivity", acceptAct);
        bundle.putString("url", url);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        intent.setClass(activity, webActivity.class);
        activity.startActivity(intent);
    }

    public void loadUrlOfCert(final String listenUrl, final String sentData) {
        // Runs the cache check with the type stored by init. When the callback fires, whatever
        // code it reports, sentData is posted as the request body on the UI thread.
        new isCachePage().isCache(activity, type, new isCachePage.CallHandle() {
            @Override
            public void callBack(String code) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.postUrl(listenUrl, sentData.getBytes());
                    }
                });
            }
        });
    }

    public void loadUrlDefault(String listenUrl, String sentData) {
        // Loads listenUrl unchanged, with no timestamp or app data added.
        webView.loadUrl(listenUrl);
    }

    public void isCacheSetting(boolean appCache){
    }

    /**
     * Request code 101, the same value webActivity checks in onRequestPermissionsResult.
     */
    private static int REQUEST_CODE_CONTACT = 101;
}
